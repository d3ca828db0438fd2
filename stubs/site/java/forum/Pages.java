/*
 * Stand-in for the coolenjoy.net forum site, for tests and the start command: the HTML pages,
 * rendered from the site's state in the shape the app's jsoup selectors read (HomeFragment,
 * ArticleListActivity, WebzineArticleListActivity, ArticleReadActivity, MyProfileFragment).
 * Every link is absolute.
 */
package forum;

import forum.Site.Article;
import forum.Site.Comment;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Set;

/**
 * Only the markup the app's selectors read is produced: there are no menus, scripts or styles, and
 * an article's image and action blocks are always empty divs.
 */
final class Pages {
  static final String SITE = "https://coolenjoy.net";
  static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");
  static final Set<String> WEBZINE = Set.of("review");

  private Pages() {}

  static String esc(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  static String page(String title, String body) {
    return "<!DOCTYPE html>\n<html lang=\"ko\"><head><meta charset=\"utf-8\"><title>" + esc(title)
        + " | 쿨엔조이</title></head>\n<body>\n" + body + "\n</body></html>\n";
  }

  static String message(String title, String text) {
    return page(title, "<div id=\"container\"><h2>" + esc(title) + "</h2><p class=\"msg\">" + esc(text) + "</p></div>");
  }

  /** List dates: "HH:mm" for today, else "MM-dd". */
  static String shortDate(LocalDateTime d) {
    return d.format(DateTimeFormatter.ofPattern(d.toLocalDate().equals(Site.now().toLocalDate()) ? "HH:mm" : "MM-dd"));
  }

  static String fullDate(LocalDateTime d) {
    return d.format(Site.SEED_DATE);
  }

  static String link(Article a) {
    return SITE + "/bbs/" + a.board + "/" + a.id;
  }

  static String boardPhpLink(Article a) {
    return SITE + "/bbs/board.php?bo_table=" + a.board + "&wr_id=" + a.id;
  }

  static String img(String file) {
    return SITE + "/img/" + file;
  }

  /** Subject, then the comment count after a hidden "댓글" marker (the list parsers cut at it). */
  static String subjectWithCount(Article a) {
    return esc(a.subject) + "<span class=\"sound_only\">댓글</span><span class=\"cnt_cmt\">[" + a.comments.size()
        + "]</span>";
  }

  static String home(Site s) {
    StringBuilder b = new StringBuilder("<main>\n");
    for (String board : s.boardNames.keySet()) {
      b.append("<div class=\"taa\">\n<div class=\"taa_head\"><a href=\"").append(esc(SITE + "/bbs/board.php?bo_table=" + board))
          .append("\">").append(esc(s.boardNames.get(board))).append("</a></div>\n<ul>\n");
      for (Article a : Site.page(s.board(board, null, null), 1, 5))
        b.append("<li><a href=\"").append(esc(boardPhpLink(a))).append("\">").append(esc(a.subject))
            .append("</a></li>\n");
      b.append("</ul>\n</div>\n");
    }
    return page("쿨엔조이", b.append("</main>").toString());
  }

  static String list(Site s, String board, List<Article> rows) {
    StringBuilder b = new StringBuilder("<div id=\"container\"><form id=\"fboardlist\" name=\"fboardlist\">\n");
    if (WEBZINE.contains(board)) {
      for (Article a : rows) webzine(s, a, b);
    } else {
      b.append("<div class=\"tbl_head01 tbl_wrap\"><table>\n<tbody>\n");
      for (Article a : rows) {
        b.append("<tr><td class=\"td_num\">").append(esc(a.category)).append("</td><td class=\"td_subject\"><a href=\"")
            .append(esc(link(a))).append("\">").append(subjectWithCount(a)).append("</a></td>")
            .append("<td class=\"td_name sv_use\"><span class=\"sv_wrap\"><a>").append(esc(s.nick(a.writer))).append("</a></span></td>")
            .append("<td class=\"td_date\">").append(shortDate(a.date)).append("</td>")
            .append("<td class=\"td_num\">").append(a.reads).append("</td>")
            .append("<td class=\"td_num\"><div class=\"list_good2\"><b>").append(a.recommends).append("</b></div></td>");
        if (!a.price.isEmpty()) b.append("<td class=\"td_won\">").append(esc(a.price)).append("</td>");
        if (!a.thumb.isEmpty())
          b.append("<td class=\"td_img\"><a href=\"").append(esc(link(a))).append("\"><img src=\"").append(esc(img(a.thumb))).append("\"></a></td>");
        b.append("</tr>\n");
      }
      b.append("</tbody>\n</table></div>\n");
    }
    return page(s.boardNames.getOrDefault(board, board), b.append("</form></div>").toString());
  }

  private static void webzine(Site s, Article a, StringBuilder b) {
    String summary = a.content.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").strip();
    if (summary.length() > 80) summary = summary.substring(0, 80) + "…";
    b.append("<div class=\"board-webzine\"><div class=\"webzine-boxes\"><div class=\"row\"><div class=\"webzine-item\">\n")
        .append("<div class=\"col-sm-3\"><a href=\"").append(esc(link(a))).append("\">");
    if (!a.thumb.isEmpty()) b.append("<img src=\"").append(esc(img(a.thumb))).append("\">");
    b.append("</a></div>\n<div class=\"col-sm-9 sm-margin-bottom-10\">\n<h6><strong><a href=\"").append(esc(link(a)))
        .append("\">").append(subjectWithCount(a)).append("</a></strong></h6>\n")
        .append("<ul class=\"webzine-boxes-info\"><ul><span class=\"sv_wrap\"><a>").append(esc(s.nick(a.writer))).append("</a></span> <font>|</font> <font>").append(shortDate(a.date))
        .append("</font> · 조회 <font>").append(a.reads).append(a.recommends > 0 ? "</font> <img alt=\"평점\">" : "</font>").append("</ul></ul>\n<p>").append(esc(summary)).append("</p>\n</div>\n</div></div></div></div>\n");
  }

  /** The whole board ("new?all=1"). */
  static String whole(Site s, List<Article> rows) {
    StringBuilder b = new StringBuilder("<div id=\"container2\"><h2>통합게시판</h2>\n");
    b.append("<div class=\"tbl_head01\"><table>\n<tbody>\n");
    for (Article a : rows)
      b.append("<tr><td class=\"td_group\">").append(esc(s.boardNames.getOrDefault(a.board, a.board)))
          .append("</td><td class=\"td_board\">").append(esc(a.category)).append("</td><td class=\"td_subject\"><a href=\"")
          .append(esc(boardPhpLink(a))).append("\">").append(esc(a.subject)).append("<b class=\"sound_only\">댓글</b><em><span class=\"cnt_cmt\">[")
          .append(a.comments.size()).append("]</span></em></a></td><td class=\"td_name\"><div><span class=\"sv_wrap\"><a>")
          .append(esc(s.nick(a.writer))).append("</a></span></div></td>")
          .append("<td class=\"td_date\">").append(shortDate(a.date)).append("</td></tr>\n");
    return page("통합게시판", b.append("</tbody>\n</table></div></div>").toString());
  }

  static String article(Site s, Article a) {
    String title = (a.category.isEmpty() ? "" : "[" + a.category + "] ") + a.subject;
    StringBuilder b = new StringBuilder("<div id=\"container\">\n<article id=\"bo_v\">\n<header><h1 id=\"bo_v_title\">")
        .append(esc(title)).append("</h1></header>\n<section id=\"bo_v_info\"><h2>페이지 정보</h2><strong><span class=\"sv_wrap\"><a>")
        .append(esc(s.nick(a.writer))).append("</a></span></strong>")
        .append("<span class=\"sound_only\">작성일</span><strong>").append(fullDate(a.date)).append("</strong></section>\n");
    if (!a.links.isEmpty()) {
      b.append("<section id=\"bo_v_link\"><h2>관련링크</h2><ul>");
      for (String[] l : a.links)
        b.append("<li><a href=\"").append(esc(l[1])).append("\" target=\"_blank\"><strong>").append(esc(l[0])).append("</strong></a></li>");
      b.append("</ul></section>\n");
    }
    // #bo_v_atc children: 1 h2, 2 deal table inside a layout table (the app takes its inner HTML) or an empty div, 3 images, 4 content, 5 actions, 6 writer box.
    b.append("<section id=\"bo_v_atc\">\n<h2 class=\"sound_only\">본문</h2>\n")
        .append(a.deal.isEmpty() ? "<div class=\"bo_v_nodeal\"></div>" : "<table class=\"deal_wrap\"><tbody><tr><td><table class=\"deal_table\"><tbody>" + a.deal
            + "</tbody></table></td></tr></tbody></table>")
        .append("\n<div id=\"bo_v_img\"></div>\n<div id=\"bo_v_con\">").append(a.content).append("</div>\n")
        .append("<div id=\"bo_v_act\"></div>\n")
        .append("<div class=\"bo_v_writer\"><table><tbody><tr><td><a href=\"").append(esc(SITE + "/bbs/member/" + a.writer))
        .append("\">").append(esc(s.nick(a.writer))).append("</a></td></tr></tbody></table></div>\n")
        .append("</section>\n</article>\n<section id=\"bo_vc\"><h2>댓글목록</h2>\n");
    for (Comment c : a.comments) {
      b.append("<article class=\"cooln_cm\"><article id=\"c_").append(c.id).append("\"><article style=\"margin-left:")
          .append(c.depth * 40).append("px;\">\n<header>\n<div class=\"vcmt_img\"><p><a href=\"").append(esc("http://cooln.kr/bbs/profile.php?mb_id=" + c.writer))
          .append("\"></a></p></div>\n")
          .append("<div class=\"vcmt_name\">").append(s.members.containsKey(c.writer) // a guest's name is a plain heading
              ? "<span class=\"sv_wrap\"><a>" + esc(s.nick(c.writer)) + "</a></span>" : "<h1>" + esc(c.writer) + "</h1>")
          .append(" <span class=\"bo_vc_hdinfo\"><time datetime=\"").append(c.date.format(ISO))
          .append("\">").append(fullDate(c.date)).append("</time></span></div>\n<div class=\"vcmt_content_wrp\"><textarea>").append(esc(c.content))
          .append("</textarea></div>\n</header>\n</article></article></article>\n");
    }
    return page(a.subject, b.append("</section>\n</div>").toString());
  }

  /** The profile of the member named in the path, for members only. */
  static String profile(Site s, String me, String memberId) {
    if (me == null) return message("프로필", "로그인 후 이용하세요.");
    if (!s.members.containsKey(memberId)) return message("프로필", "회원정보가 존재하지 않습니다.");
    long posts = s.articles.stream().filter(a -> a.writer.equals(memberId)).count();
    long comments = s.articles.stream().flatMap(a -> a.comments.stream()).filter(c -> c.writer.equals(memberId)).count();
    return page("프로필", "<div id=\"profile\"><h2>" + esc(s.nick(memberId)) + "님의 프로필</h2>"
        + "<table><tr><th>닉네임</th><td>" + esc(s.nick(memberId)) + "</td></tr><tr><th>아이디</th><td>" + esc(memberId)
        + "</td></tr><tr><th>게시글</th><td>" + posts + "</td></tr><tr><th>댓글</th><td>" + comments + "</td></tr></table></div>");
  }
}

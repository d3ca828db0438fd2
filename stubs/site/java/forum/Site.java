/*
 * Stand-in for the coolenjoy.net forum site, for tests and the start command: the site's state in
 * memory (members, board names, articles with their comments, login sessions), loaded from
 * seed.txt (its format is described at the top of that file), and the queries the pages need.
 * Callers synchronize on the owning ForumServer.
 */
package forum;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Nothing here is ever written back to seed.txt, so changes made through the server last only
 * until it stops.
 */
final class Site {
  static final ZoneId SEOUL = ZoneId.of("Asia/Seoul");
  static final DateTimeFormatter SEED_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

  record Member(String id, String password, String nick) {}

  static final class Comment {
    final int id;
    final String writer;
    final LocalDateTime date;
    final int depth;
    String content;

    Comment(int id, String writer, LocalDateTime date, int depth, String content) {
      this.id = id; this.writer = writer; this.date = date; this.depth = depth; this.content = content;
    }
  }

  static final class Article {
    final String board;
    final int id;
    final String writer;
    final LocalDateTime date;
    String category, subject, content = "", deal = "", price = "", thumb = "";
    int reads, recommends;
    final List<String[]> links = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();

    Article(String board, int id, String category, String subject, String writer, LocalDateTime date) {
      this.board = board; this.id = id; this.category = category; this.subject = subject;
      this.writer = writer; this.date = date;
    }
  }

  final Map<String, Member> members = new LinkedHashMap<>();
  final Map<String, String> boardNames = new LinkedHashMap<>();
  final List<Article> articles = new ArrayList<>();
  final Map<String, String> sessions = new HashMap<>(); // PHPSESSID -> member id
  int nextCommentId = 1;

  static Site load(Path seed) throws IOException {
    Site s = new Site();
    Article last = null;
    for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
      line = line.strip();
      if (line.isEmpty() || line.startsWith("#")) continue;
      int sp = line.indexOf(' ');
      String kind = sp < 0 ? line : line.substring(0, sp), rest = sp < 0 ? "" : line.substring(sp + 1).strip();
      String[] f = rest.split(" \\| ", kind.equals("article") ? 10 : 5);
      switch (kind) {
        case "member" -> s.members.put(f[0], new Member(f[0], f[1], f[2]));
        case "board" -> s.boardNames.put(f[0], f[1]);
        case "article" -> {
          last = new Article(f[0], Integer.parseInt(f[1]), f[2], f[9], f[3], LocalDateTime.parse(f[4], SEED_DATE));
          last.reads = Integer.parseInt(f[5]);
          last.recommends = Integer.parseInt(f[6]);
          last.price = f[7].equals("-") ? "" : f[7];
          last.thumb = f[8].equals("-") ? "" : f[8];
          s.articles.add(last);
        }
        case "content" -> last.content += (last.content.isEmpty() ? "" : "\n") + rest;
        case "deal" -> last.deal += rest;
        case "link" -> last.links.add(new String[] {f[0], f[1]});
        case "comment" -> {
          int id = Integer.parseInt(f[0]);
          last.comments.add(new Comment(id, f[1], LocalDateTime.parse(f[2], SEED_DATE), Integer.parseInt(f[3]), f[4]));
          s.nextCommentId = Math.max(s.nextCommentId, id + 1);
        }
        default -> throw new IOException("seed.txt: unknown record: " + line);
      }
    }
    return s;
  }

  static LocalDateTime now() {
    return LocalDateTime.now(SEOUL).withNano(0);
  }

  String nick(String memberId) {
    Member m = members.get(memberId);
    return m == null ? memberId : m.nick();
  }

  /** Articles matching the filter, newest first. */
  List<Article> articles(Predicate<Article> filter) {
    return articles.stream().filter(filter)
        .sorted(Comparator.comparing((Article a) -> a.date).thenComparing(a -> a.id).reversed()).toList();
  }

  List<Article> board(String board, String sfl, String stx) {
    return articles(a -> a.board.equals(board) && (stx == null || stx.isBlank() || matches(a, sfl, stx.strip())));
  }

  private boolean matches(Article a, String sfl, String q) {
    boolean subject = contains(a.subject, q), content = contains(a.content.replaceAll("<[^>]*>", " "), q);
    return switch (sfl == null ? "" : sfl) {
      case "wr_content" -> content;
      case "wr_subject||wr_content" -> subject || content;
      case "mb_id,1" -> a.writer.equals(q);
      case "mb_id,0" -> a.writer.equals(q) || a.comments.stream().anyMatch(c -> c.writer.equals(q));
      case "wr_name,1" -> contains(nick(a.writer), q);
      case "wr_name,0" -> contains(nick(a.writer), q) || a.comments.stream().anyMatch(c -> contains(nick(c.writer), q));
      default -> subject; // wr_subject
    };
  }

  private static boolean contains(String text, String q) {
    return text.toLowerCase().contains(q.toLowerCase());
  }

  /** Page n (1-based) of the list, empty past the end. */
  static <T> List<T> page(List<T> all, int n, int size) {
    int from = Math.max(0, (n - 1) * size);
    return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
  }

  Article article(String board, int id) {
    for (Article a : articles) if (a.board.equals(board) && a.id == id) return a;
    return null;
  }

  int nextArticleId(String board) {
    return articles.stream().filter(a -> a.board.equals(board)).mapToInt(a -> a.id).max().orElse(0) + 1;
  }

  /** The article of the board holding the comment, or null. */
  Article articleOfComment(String board, int commentId) {
    for (Article a : articles)
      if (a.board.equals(board) && a.comments.stream().anyMatch(c -> c.id == commentId)) return a;
    return null;
  }

  static Comment comment(Article a, int commentId) {
    return a.comments.stream().filter(c -> c.id == commentId).findFirst().orElse(null);
  }

  /** Adds a comment; a reply goes one level under its parent, after the parent's whole thread. */
  Comment addComment(Article a, String writer, String content, Comment parent) {
    int at = a.comments.size(), depth = 0;
    if (parent != null) {
      depth = parent.depth + 1;
      at = a.comments.indexOf(parent) + 1;
      while (at < a.comments.size() && a.comments.get(at).depth > parent.depth) at++;
    }
    Comment c = new Comment(nextCommentId++, writer, now(), depth, content);
    a.comments.add(at, c);
    return c;
  }
}

/*
 * Stand-in for the coolenjoy.net forum site, for tests and the start command: a JDK-only web
 * server (com.sun.net.httpserver) answering the app's URLs on 127.0.0.1:443 (HTTPS) from an
 * in-memory state seeded from <forum.root>/seed.txt, so what the app posts shows up in what it
 * reads back. The app reaches it with -Djdk.net.hosts.file=stubs/site/hosts and
 * -Djavax.net.ssl.trustStore=<keystore> -Djavax.net.ssl.trustStorePassword=<password>; the same
 * PKCS12 keystore (made by the build) is the server's key.
 * Pages are in Pages, state and seed in Site.
 */
package forum;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import forum.Site.Article;
import forum.Site.Comment;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The whole forum lives in this process only: each start rebuilds its state from seed.txt, and
 * every post, comment and login session is gone once stop is called, unlike the real site, which
 * keeps them.
 */
public final class ForumServer {
  private static final int PAGE_SIZE = 15;
  private static final SecureRandom RANDOM = new SecureRandom();

  private final Path root;
  private final Site site;
  private final ExecutorService pool = Executors.newFixedThreadPool(8);
  private HttpsServer https;

  private record Reply(int status, String html, List<String> cookies) {}

  private ForumServer(Path root) throws IOException {
    this.root = root;
    this.site = Site.load(root.resolve("seed.txt"));
  }

  /** Starts a fresh site (state from seed.txt) on 127.0.0.1:443 (HTTPS). */
  public static ForumServer start() throws Exception {
    ForumServer f = new ForumServer(Path.of(System.getProperty("forum.root")));
    try {
      f.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
      f.https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
      f.https.createContext("/", f::handle);
      f.https.setExecutor(f.pool);
      f.https.start();
    } catch (Exception e) {
      f.stop();
      throw e;
    }
    return f;
  }

  public void stop() {
    if (https != null) https.stop(0);
    pool.shutdownNow();
  }

  /** Subjects of the board's articles, newest first. */
  public synchronized List<String> subjects(String boardId) {
    return site.board(boardId, null, null).stream().map(a -> a.subject).toList();
  }

  /** Comment bodies (HTML as posted) of the article, in page order; empty if there is no such article. */
  public synchronized List<String> comments(String boardId, int articleId) {
    Article a = site.article(boardId, articleId);
    return a == null ? List.of() : a.comments.stream().map(c -> c.content).toList();
  }

  private static SSLContext sslContext() throws Exception {
    String file = System.getProperty("javax.net.ssl.trustStore");
    char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(file)) {
      ks.load(in, password);
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, password);
    SSLContext ctx = SSLContext.getInstance("TLS");
    ctx.init(kmf.getKeyManagers(), null, null);
    return ctx;
  }

  // ---- HTTP plumbing ----

  private void handle(HttpExchange ex) {
    try {
      String path = ex.getRequestURI().getPath();
      if (path.startsWith("/img/")) {
        image(ex, path.substring(5));
        return;
      }
      Map<String, String> params = new HashMap<>();
      parse(ex.getRequestURI().getRawQuery(), params);
      String type = ex.getRequestHeaders().getFirst("Content-Type");
      byte[] body = ex.getRequestBody().readAllBytes();
      if (type != null && type.startsWith("application/x-www-form-urlencoded"))
        parse(new String(body, StandardCharsets.UTF_8), params);
      Reply r;
      synchronized (this) {
        r = route(path, params, cookie(ex, "PHPSESSID"));
      }
      for (String c : r.cookies()) ex.getResponseHeaders().add("Set-Cookie", c);
      send(ex, r.status(), "text/html; charset=UTF-8", r.html().getBytes(StandardCharsets.UTF_8));
    } catch (Exception e) {
      try {
        send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
      } catch (IOException ignored) {
        // the client went away
      }
    } finally {
      ex.close();
    }
  }

  private static void parse(String form, Map<String, String> into) {
    if (form == null || form.isEmpty()) return;
    for (String pair : form.split("&")) {
      int eq = pair.indexOf('=');
      String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
      into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
    }
  }

  private static String cookie(HttpExchange ex, String name) {
    for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
      for (String c : header.split(";")) {
        String[] kv = c.strip().split("=", 2);
        if (kv.length == 2 && kv[0].equals(name)) return kv[1];
      }
    return null;
  }

  private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.getResponseHeaders().set("Connection", "close"); // no stale keep-alive connections across restarts
    ex.sendResponseHeaders(status, body.length);
    ex.getResponseBody().write(body);
  }

  /**
   * Every image is sent back as image/png whatever the file holds, and only files in the img
   * folder under forum.root can be served.
   */
  private void image(HttpExchange ex, String name) throws IOException {
    Path file = root.resolve("img").resolve(name);
    if (!name.matches("[\\w.-]+") || !Files.isRegularFile(file)) {
      send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
    } else {
      send(ex, 200, "image/png", Files.readAllBytes(file));
    }
  }

  private static Reply ok(String html) {
    return new Reply(200, html, List.of());
  }

  private static int num(String s, int otherwise) {
    try {
      return Integer.parseInt(s == null ? "" : s.strip());
    } catch (NumberFormatException e) {
      return otherwise;
    }
  }

  // ---- pages and actions ----

  private Reply route(String path, Map<String, String> p, String sid) {
    String me = sid == null ? null : site.sessions.get(sid);
    String[] seg = path.replaceAll("^/+|/+$", "").split("/");
    switch (seg[0]) {
      case "":
        return ok(Pages.home(site));
      case "login_check":
        return login(p.getOrDefault("mb_id", ""), p.getOrDefault("mb_password", ""));
      case "new":
        return ok(Pages.whole(site, Site.page(site.articles(a -> true), num(p.get("page"), 1), PAGE_SIZE)));
      case "profile":
        return ok(Pages.profile(site, me, seg.length > 1 ? seg[1] : ""));
      // Any parameters are ignored and no form comes back, only a fixed message, so the edit
      // itself happens only through write_update.php.
      case "write": // the app takes only the cookies of the edit form
        return ok(Pages.message("글수정", "글을 수정합니다."));
      case "delete":
        return deleteArticle(me, p.getOrDefault("bo_table", ""), num(p.get("wr_id"), -1));
      case "bbs":
        if (seg.length < 2) break;
        switch (seg[1]) {
          case "board.php":
            return read(p.getOrDefault("bo_table", ""), num(p.get("wr_id"), -1));
          case "write_update.php":
            return writeArticle(me, p);
          case "write_comment_update.php":
            return writeComment(me, p);
          case "delete_comment.php":
            return deleteComment(me, p.getOrDefault("bo_table", ""), num(p.get("comment_id"), -1));
          default:
            String board = seg[1];
            if (seg.length == 2 || seg[2].matches("p\\d+")) {
              int page = seg.length == 2 ? 1 : num(seg[2].substring(1), 1);
              return ok(Pages.list(site, board, Site.page(site.board(board, p.get("sfl"), p.get("stx")), page, PAGE_SIZE)));
            }
            if (seg.length == 3) return read(board, num(seg[2], -1));
        }
        break;
      default:
        break;
    }
    return new Reply(404, Pages.message("404", "페이지를 찾을 수 없습니다."), List.of());
  }

  /**
   * Reading an article never adds to its reads, so a view count stays at its seed value, and at
   * zero for articles posted here, while the real site's view counts go up as articles are read.
   */
  private Reply read(String board, int id) {
    Article a = site.article(board, id);
    if (a == null) return new Reply(404, Pages.message("오류", "글이 존재하지 않습니다."), List.of());
    return ok(Pages.article(site, a));
  }

  private Reply login(String id, String password) {
    Site.Member m = site.members.get(id);
    if (m == null || !m.password().equals(password)) // no session: fewer than four cookies
      return ok(Pages.message("로그인", "회원아이디나 비밀번호가 맞지 않습니다."));
    String sid = token();
    site.sessions.put(sid, m.id());
    List<String> cookies = List.of("PHPSESSID=" + sid + "; Path=/; HttpOnly", "ck_mb_id=" + m.id() + "; Path=/",
        "ck_auto=" + token() + "; Path=/", "ck_visit=1; Path=/");
    return new Reply(200, Pages.message("로그인", m.nick() + "님 환영합니다."), cookies);
  }

  private static String token() {
    byte[] b = new byte[13];
    RANDOM.nextBytes(b);
    return HexFormat.of().formatHex(b);
  }

  /** Content as the site stores it, line breaks kept: html1 = HTML, else plain text. */
  private static String content(Map<String, String> p) {
    String c = p.getOrDefault("wr_content", "").replace("\r\n", "\n");
    return (p.containsKey("html") ? c : Pages.esc(c)).replace("\n", "<br/>\n");
  }

  private Reply writeArticle(String me, Map<String, String> p) {
    if (me == null) return ok(Pages.message("글쓰기", "로그인 후 이용하세요."));
    String board = p.getOrDefault("bo_table", "").strip(), subject = p.getOrDefault("wr_subject", "").strip();
    String category = p.getOrDefault("ca_name", "").strip();
    if ("u".equals(p.get("w"))) {
      Article a = site.article(board, num(p.get("wr_id"), -1));
      if (a == null || !a.writer.equals(me)) return ok(Pages.message("글수정", "자신의 글만 수정할 수 있습니다."));
      a.category = category;
      a.subject = subject;
      a.content = content(p);
      return ok(Pages.message("글수정", "수정되었습니다: " + Pages.link(a)));
    }
    Article a = new Article(board, site.nextArticleId(board), category, subject, me, Site.now());
    a.content = content(p);
    site.articles.add(a);
    return ok(Pages.message("글쓰기", "등록되었습니다: " + Pages.link(a)));
  }

  private Reply writeComment(String me, Map<String, String> p) {
    if (me == null) return ok(Pages.message("댓글", "로그인 후 이용하세요."));
    String board = p.getOrDefault("bo_table", ""), text = p.getOrDefault("wr_content", "").strip();
    Article a = site.article(board, num(p.get("wr_id"), -1));
    int commentId = num(p.get("comment_id"), -1);
    if ("cu".equals(p.get("w"))) {
      Comment c = Site.comment(a, commentId);
      if (c == null || !c.writer.equals(me)) return ok(Pages.message("댓글", "자신의 댓글만 수정할 수 있습니다."));
      c.content = text;
      return ok(Pages.message("댓글", "수정되었습니다."));
    }
    Comment c = site.addComment(a, me, text, Site.comment(a, commentId));
    return ok(Pages.message("댓글", "등록되었습니다: c_" + c.id));
  }

  private Reply deleteComment(String me, String board, int commentId) {
    Article a = site.articleOfComment(board, commentId);
    Comment c = a == null ? null : Site.comment(a, commentId);
    if (me == null || c == null || !c.writer.equals(me)) return ok(Pages.message("댓글 삭제", "자신의 댓글만 삭제할 수 있습니다."));
    a.comments.remove(c);
    return ok(Pages.message("댓글 삭제", "삭제되었습니다."));
  }

  private Reply deleteArticle(String me, String board, int id) {
    Article a = site.article(board, id);
    if (me == null || a == null || !a.writer.equals(me)) return ok(Pages.message("글 삭제", "자신의 글만 삭제할 수 있습니다."));
    site.articles.remove(a);
    return ok(Pages.message("글 삭제", "삭제되었습니다."));
  }
}

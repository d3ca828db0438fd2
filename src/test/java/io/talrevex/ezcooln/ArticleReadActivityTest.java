/*
 * Robolectric tests that open ArticleReadActivity with the extras a board list sends and check its
 * body, reference links, comment rows, menus and article actions against the test site held in the
 * base class. The helpers build on one another: open starts the screen, row scrolls the comment
 * RecyclerView until a holder exists at a position, commentMenu taps a comment's menu button and
 * picks up the option ListView it adds to the window, and choose clicks an option and waits for
 * that list to go. Each change is checked twice, first on the site's stored comments or subjects
 * and then on the reloaded list, because posting and reloading finish after the click returns.
 * Tests that write log in first; a logged-out send brings up a login question instead.
 */
package io.talrevex.ezcooln;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.sufficientlysecure.htmltextview.ClickableTableSpan;

public class ArticleReadActivityTest extends ForumTestBase {

    /**
     * Article 20 of the freeboard2 board; the tests look up its comments on the site under that
     * board id and number.
     */
    private static final String URL = "https://coolenjoy.net/bbs/freeboard2/20";

    /** Opens the article as the board list does and waits until its body is shown. */
    private static ArticleReadActivity open(Board board, String url, boolean wait) {
        // Splitting on "/" gives "https:", "", the host, "bbs", the board and the number, so index
        // 4 is the board id, "freeboard2" for URL; a URL with fewer than five segments throws
        // ArrayIndexOutOfBoundsException here.
        String boardId = url.split("/")[4];
        Intent intent = new Intent(app(), ArticleReadActivity.class).putExtra("url", url)
                .putExtra("nickname", "테스터").putExtra("title", "새 그래픽카드 샀습니다")
                .putExtra("board", board).putExtra("boardId", boardId);
        ArticleReadActivity activity = Robolectric.buildActivity(ArticleReadActivity.class, intent).setup().get();
        // Without waiting, the activity comes back as soon as it is set up, before the comment
        // list has an adapter; the swipe test needs no more than that.
        if (wait) {
            waitUntil(() -> list(activity).getAdapter() != null);
        }
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    /** The row at an adapter position of the comment list: 1 is the article body, comments from 2. */
    private static View row(Activity activity, int position) {
        RecyclerView rv = list(activity);
        // This wait only makes sure the adapter holds the position; the holder itself exists only
        // once the row is laid out, which the scrolling loop below forces.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position);
        // scrolls again while the article's image, loading late, makes the body taller
        waitUntil(() -> {
            rv.scrollToPosition(position);
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        // Both waits have passed, so the holder is not null here.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the list to be reloaded with the given number of comments. */
    private static void awaitComments(Activity activity, int count) {
        // The adapter holds three rows besides the comments, so three comments give six items and
        // a fourth posted comment is awaited as seven; the count, not the adapter instance, shows
        // that the reload has landed.
        waitUntil(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() == count + 3);
    }

    private static String clipboard() {
        // Reads the text of the first item of the primary clip, which each copy action replaces.
        return app().getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Walks the view tree depth first, adding each ListView it meets without looking inside it.
     */
    private static void collect(View view, List<ListView> into) {
        if (view instanceof ListView) {
            into.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** Taps the comment's menu button and returns the DialogPlus option list it shows. */
    private static ListView commentMenu(Activity activity, int position) {
        row(activity, position).findViewById(R.id.commentMenu).performClick();
        List<ListView> lists = new ArrayList<>();
        // The menu is found in the activity's own decor view as the last ListView in walk order;
        // choose waits for each menu to detach, so a menu from an earlier tap is not left behind
        // to be picked instead.
        collect(activity.getWindow().getDecorView(), lists);
        return lists.get(lists.size() - 1);
    }

    private static List<String> options(ListView options) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            // Each option row is a Map whose "commentOptionName" entry is the label shown, such as
            // "복사" or "답글".
            names.add(((Map<?, ?>) options.getAdapter().getItem(i)).get("commentOptionName").toString());
        }
        return names;
    }

    private static void choose(ListView options, String name) {
        // Clicks by the label's index with no row view; a label missing from the menu gives index
        // -1.
        options.performItemClick(null, options(options).indexOf(name), 0);
        // Waiting for the list to leave the window makes the next step start only after the menu
        // has closed.
        waitUntil(() -> !options.isAttachedToWindow());
    }

    private static void post(Activity activity, String comment) {
        ((EditText) activity.findViewById(R.id.commentWriteEditText)).setText(comment);
        // Fills the write box and taps send; the outcome arrives later, so callers wait on the
        // site, the list or a toast.
        activity.findViewById(R.id.commentWriteButton).performClick();
    }

    private static Toolbar toolbar(Activity activity) {
        return activity.findViewById(R.id.toolbar);
    }

    @Test
    public void articleShowsBodyRefLinksCommentsAndMenuActions() {
        ArticleReadActivity activity = open(Board.FREEBOARD, URL, true);
        View body = row(activity, 1);

        assertEquals("새 그래픽카드 샀습니다", text(body, R.id.title));
        assertEquals("테스터", text(body, R.id.nickname));
        assertEquals("2025-03-20 21:10", text(body, R.id.writeDate));
        TextView content = body.findViewById(R.id.content);
        assertTrue(content.getText().toString().contains("드디어 바꿨네요. 성능이 아주 좋습니다."));
        // The content is a Spanned holding the article image as an ImageSpan; its drawable is kept
        // so the next wait can poll it while the image loads.
        Drawable image = ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class)[0].getDrawable();
        waitUntil(() -> image.getLevel() == 1);
        assertEquals(View.VISIBLE, body.findViewById(R.id.adView).getVisibility());
        assertEquals("광고", text(body, R.id.adView));
        // The label counts the article's three comments.
        assertEquals("덧글 3", text(body, R.id.commentLabel));

        assertEquals(View.VISIBLE, body.findViewById(R.id.refLink1).getVisibility());
        assertEquals("제조사 페이지", text(body, R.id.refLink1));
        assertEquals("리뷰 영상", text(body, R.id.refLink2));
        // Tapping the second reference link starts a VIEW intent for that link's own address.
        body.findViewById(R.id.refLink2).performClick();
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.com/video", link.getDataString());

        // comment 102 is the article writer's reply to 101
        View first = row(activity, 2);
        View reply = row(activity, 3);
        assertEquals("다른이", text(first, R.id.nickname));
        assertEquals("테스터", text(reply, R.id.nickname));
        assertEquals("감사합니다.\nRTX 계열입니다.", text(reply, R.id.content));
        // The writer mark stays INVISIBLE on another member's comment and is VISIBLE on the reply
        // by "테스터", who wrote the article.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.writerMark).getVisibility());
        assertEquals(View.VISIBLE, reply.findViewById(R.id.writerMark).getVisibility());
        assertEquals(0, ((ViewGroup.MarginLayoutParams) first.findViewById(R.id.commentCardView).getLayoutParams()).leftMargin);
        // A reply's card is indented by a left margin of 40, a top-level comment's by 0.
        assertEquals(40, ((ViewGroup.MarginLayoutParams) reply.findViewById(R.id.commentCardView).getLayoutParams()).leftMargin);
        // Row 4 is the third comment, which comes after the reply to the first.
        assertEquals("다른이", text(row(activity, 4), R.id.nickname));

        // Share starts a chooser whose inner intent carries URL as EXTRA_TEXT, copy puts URL on
        // the clipboard, the clipboard copy item puts the article's HTML there, and
        // open-with-another starts a VIEW intent for URL.
        shadowOf(activity).clickMenuItem(R.id.customWebViewShare);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(URL, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(activity).clickMenuItem(R.id.customWebViewCopy);
        assertEquals(URL, clipboard());
        shadowOf(activity).clickMenuItem(R.id.customWebViewCopyToClipboard);
        // This copy holds the body's source HTML, tags and relative image path included, not the
        // displayed text.
        assertTrue(clipboard().contains("<img src=\"/img/content.png\""));
        assertTrue(clipboard().contains("<p>드디어 바꿨네요. 성능이 아주 좋습니다.</p>"));
        shadowOf(activity).clickMenuItem(R.id.customWebViewOpenWithAnother);
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(URL, browser.getDataString());
    }

    @Test
    public void jirumTableShowsAsLinkThatOpensTheTableScreen() {
        // On a Board.JIRUM article the table in the body is shown as a clickable line of text,
        // while the text around it stays.
        ArticleReadActivity activity = open(Board.JIRUM, "https://coolenjoy.net/bbs/jirum/1", true);
        TextView content = row(activity, 1).findViewById(R.id.content);
        Spanned text = (Spanned) content.getText();
        assertTrue(text.toString().contains("> 거래 조건 상세 보기 ( 클릭 )"));
        assertTrue(text.toString().contains("역대 최저가입니다."));
        // a guest's comment carries its name as a plain heading
        assertEquals("손님", text(row(activity, 2), R.id.nickname));

        ClickableTableSpan[] spans = text.getSpans(0, text.length(), ClickableTableSpan.class);
        // Exactly one table span; clicking it with the content view starts
        // TableDataWebViewActivity with the table's HTML in EXTRA_TABLE_HTML.
        assertEquals(1, spans.length);
        spans[0].onClick(content);
        Intent table = nextStarted();
        assertEquals(TableDataWebViewActivity.class.getName(), table.getComponent().getClassName());
        String html = table.getStringExtra(TableDataWebViewActivity.EXTRA_TABLE_HTML);
        assertTrue(html, html.contains("<td>예시몰</td>") && html.contains("<td>무료배송</td>"));

        TableDataWebViewActivity screen = Robolectric.buildActivity(TableDataWebViewActivity.class, table).setup().get();
        WebView webView = screen.findViewById(R.id.webView);
        // The table screen loads that same HTML string into its WebView through
        // loadDataWithBaseURL.
        assertEquals(html, shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void edgeSwipeClosesReadAndTableScreens() {
        // Opened without waiting, since the swipe needs no loaded body; each screen must be
        // finishing after a swipe from the left edge.
        ArticleReadActivity read = open(Board.FREEBOARD, URL, false);
        swipeFromLeftEdge(read);
        assertTrue(read.isFinishing());

        Intent intent = new Intent(app(), TableDataWebViewActivity.class)
                .putExtra(TableDataWebViewActivity.EXTRA_TABLE_HTML, "<table><tr><td>1</td></tr></table>");
        TableDataWebViewActivity table = Robolectric.buildActivity(TableDataWebViewActivity.class, intent).setup().get();
        swipeFromLeftEdge(table);
        assertTrue(table.isFinishing());
    }

    @Test
    public void commentsAreWrittenRepliedAndModified() {
        // Logged in as tester, whose comment at position 3 offers modify and delete below.
        login("tester", "secret1");
        ArticleReadActivity activity = open(Board.FREEBOARD, URL, true);

        post(activity, "축하해 주셔서 감사합니다");
        // A new top-level comment goes to the end of the site's list, index 3 after the three
        // there, and to list position 5, after the body and the comment rows at 2 to 4.
        waitUntil(() -> site.comments("freeboard2", 20).size() == 4);
        assertEquals("축하해 주셔서 감사합니다", site.comments("freeboard2", 20).get(3));
        awaitComments(activity, 4);
        assertEquals("축하해 주셔서 감사합니다", text(row(activity, 5), R.id.content));
        // A successful post empties the write box.
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.commentWriteEditText));

        // someone else's comment: no modify or delete; a reply goes one level under it
        ListView menu = commentMenu(activity, 2);
        assertEquals(Arrays.asList("복사", "답글"), options(menu));
        // Choosing the reply option makes the next post a reply to the comment at position 2.
        choose(menu, "답글");
        post(activity, "모델명은 비밀입니다");
        waitUntil(() -> site.comments("freeboard2", 20).size() == 5);
        // The reply lands after the earlier reply to the same comment: site index 2, between the
        // writer's reply at 1 and the old third comment, and list position 4 with the 40 margin.
        assertEquals("모델명은 비밀입니다", site.comments("freeboard2", 20).get(2));
        awaitComments(activity, 5);
        View reply = row(activity, 4);
        assertEquals("모델명은 비밀입니다", text(reply, R.id.content));
        assertEquals(40, ((ViewGroup.MarginLayoutParams) reply.findViewById(R.id.commentCardView).getLayoutParams()).leftMargin);

        // one's own comment: modify fills the edit box and updates the site
        menu = commentMenu(activity, 3);
        assertEquals(Arrays.asList("복사", "수정", "답글", "삭제"), options(menu));
        choose(menu, "수정");
        // (?s) lets . match the line break, since the comment's two lines come back into the box
        // with a newline between them.
        assertTrue(text(activity.getWindow().getDecorView(), R.id.commentWriteEditText).matches("(?s)감사합니다\\..*RTX 계열입니다\\."));
        post(activity, "RTX 5070입니다");
        // Modify keeps the comment's place: index 1 changes and the count stays 5.
        waitUntil(() -> "RTX 5070입니다".equals(site.comments("freeboard2", 20).get(1)));
        assertEquals(5, site.comments("freeboard2", 20).size());

        // once the modify is done, with the site unreachable the comment stays in the box
        waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.commentWriteEditText).isEmpty());
        site.stop();
        post(activity, "보내지 못한 댓글");
        // With the site stopped, sending ends in the "덧글 등록 실패" toast and the text is left in the
        // box to send again.
        waitUntil(() -> "덧글 등록 실패".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("보내지 못한 댓글", text(activity.getWindow().getDecorView(), R.id.commentWriteEditText));
    }

    @Test
    public void commentsAreCopiedAndDeletedThroughMenuAndLongPress() {
        login("tester", "secret1");
        ArticleReadActivity activity = open(Board.FREEBOARD, URL, true);

        // Copy puts the comment's text on the clipboard and leaves the site as it was.
        choose(commentMenu(activity, 2), "복사");
        assertEquals("축하드립니다! 어떤 모델인가요?", clipboard());
        assertEquals(3, site.comments("freeboard2", 20).size());

        // Delete asks for confirmation first; once confirmed, the writer's reply is gone and the
        // other two keep their order.
        choose(commentMenu(activity, 3), "삭제");
        confirm();
        waitUntil(() -> site.comments("freeboard2", 20).size() == 2);
        assertEquals(Arrays.asList("축하드립니다! 어떤 모델인가요?", "저도 사고 싶네요."), site.comments("freeboard2", 20));
        // Two comments now give five adapter items.
        awaitComments(activity, 2);

        // A fresh comment of one's own, shown at list position 4 after the two left at 2 and 3.
        post(activity, "지울 댓글");
        waitUntil(() -> site.comments("freeboard2", 20).size() == 3);
        awaitComments(activity, 3);
        // a long press on someone else's comment asks nothing; on one's own it deletes
        Object shown = ShadowDialog.getLatestDialog();
        row(activity, 2).performLongClick();
        assertEquals(shown, ShadowDialog.getLatestDialog());
        // On one's own comment the long press opens the delete confirmation, and confirming
        // removes it from the site.
        row(activity, 4).performLongClick();
        confirm();
        waitUntil(() -> site.comments("freeboard2", 20).size() == 2);
        assertFalse(site.comments("freeboard2", 20).contains("지울 댓글"));
    }

    @Test
    public void writingNeedsLoginAndContentAndOthersGetNoArticleMenu() {
        // Not logged in, the writer's comment at position 3 offers only copy.
        ArticleReadActivity activity = open(Board.FREEBOARD, URL, true);
        ListView menu = commentMenu(activity, 3);
        assertEquals(Arrays.asList("복사"), options(menu));
        choose(menu, "복사");

        post(activity, "로그인 없이");
        // Sending while logged out opens a MaterialDialog asking to log in instead of posting;
        // confirming leads to the login entry, filled in here as the member "other".
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("로그인을 하셔야 글작성이 가능합니다. 로그인 하시겠습니까?", ask.getTitleView().getText().toString());
        confirm();
        enterLogin("other", "pass2");
        waitUntil(() -> LoginManager.getInstance(app()).isLogin());
        // The logged-out attempt has not reached the site.
        assertEquals(3, site.comments("freeboard2", 20).size());

        // An empty comment is refused with a toast; the settle gives any late request time to show
        // before the count is checked again.
        post(activity, "");
        assertEquals("덧글 내용을 입력해주세요", ShadowToast.getTextOfLatestToast());
        settle(500);
        assertEquals(3, site.comments("freeboard2", 20).size());

        // another member: the writer's comment and article offer no modify or delete
        assertEquals(Arrays.asList("복사", "답글"), options(commentMenu(activity, 3)));
        // Refresh sets a new adapter, so waiting for a different instance shows the reload ran;
        // the settle comes before the toolbar is read.
        RecyclerView.Adapter<?> before = list(activity).getAdapter();
        shadowOf(activity).clickMenuItem(R.id.customWebViewRefresh);
        waitUntil(() -> list(activity).getAdapter() != before);
        settle(300);
        assertNotNull(toolbar(activity).getMenu().findItem(R.id.customWebViewShare));
        // Items 1000 and 1001 are the article's modify and delete entries, and "other" gets share
        // but neither of them.
        assertNull(toolbar(activity).getMenu().findItem(1000));
        assertNull(toolbar(activity).getMenu().findItem(1001));
    }

    @Test
    public void writerModifiesAndDeletesTheArticle() {
        login("tester", "secret1");
        ArticleReadActivity activity = open(Board.FREEBOARD, URL, true);
        // The writer's items are not there at once, so the test waits for 1001 before reading
        // 1000's title.
        waitUntil(() -> toolbar(activity).getMenu().findItem(1001) != null);
        assertEquals("게시글 수정", toolbar(activity).getMenu().findItem(1000).getTitle().toString());

        shadowOf(activity).clickMenuItem(1000);
        Intent modify = nextStarted();
        assertEquals(ArticleWriteActivity.class.getName(), modify.getComponent().getClassName());
        // Item 1000 starts ArticleWriteActivity in "update" mode with this article's id, category
        // and subject and the board's menu id.
        assertEquals("update", modify.getStringExtra("mode"));
        assertEquals("20", modify.getStringExtra("articleId"));
        assertEquals("잡담", modify.getStringExtra("category"));
        assertEquals("새 그래픽카드 샀습니다", modify.getStringExtra("subject"));
        assertEquals(Board.FREEBOARD.getMenuId(), modify.getIntExtra("menuId", 0));

        // opened from the whole board, the modify screen gets the article's own board
        Intent whole = new Intent(app(), ArticleReadActivity.class).putExtra("title", "새 그래픽카드 샀습니다")
                .putExtra("url", "https://coolenjoy.net/bbs/board.php?bo_table=freeboard2&wr_id=20")
                .putExtra("board", Board.WHOLEBOARD).putExtra("boardId", Board.WHOLEBOARD.getBoardId());
        // Here the board extra is WHOLEBOARD and the URL names the board only in its bo_table
        // parameter; the menu id sent must still be FREEBOARD's.
        ArticleReadActivity fromWhole = Robolectric.buildActivity(ArticleReadActivity.class, whole).setup().get();
        waitUntil(() -> toolbar(fromWhole).getMenu().findItem(1000) != null);
        shadowOf(fromWhole).clickMenuItem(1000);
        assertEquals(Board.FREEBOARD.getMenuId(), nextStarted().getIntExtra("menuId", 0));

        // The modify intent itself starts the write screen, so the changed subject replaces the
        // old one on the site.
        ArticleWriteActivity write = Robolectric.buildActivity(ArticleWriteActivity.class, modify).setup().get();
        ((EditText) write.findViewById(R.id.subject)).setText("그래픽카드 교체 후기");
        shadowOf(write).clickMenuItem(R.id.articlePost);
        waitUntil(() -> site.subjects("freeboard2").contains("그래픽카드 교체 후기"));
        assertFalse(site.subjects("freeboard2").contains("새 그래픽카드 샀습니다"));
        // the modify broadcast reloads the read screen
        waitUntil(() -> "그래픽카드 교체 후기".equals(text(row(activity, 1), R.id.title)));

        // Item 1001 asks to confirm, then deletes the article on the site and closes the read
        // screen, leaving 19 subjects on the board.
        shadowOf(activity).clickMenuItem(1001);
        confirm();
        waitUntil(activity::isFinishing);
        assertFalse(site.subjects("freeboard2").contains("그래픽카드 교체 후기"));
        assertEquals(19, site.subjects("freeboard2").size());
    }
}

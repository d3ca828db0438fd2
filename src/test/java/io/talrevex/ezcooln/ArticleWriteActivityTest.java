/*
 * Robolectric tests for ArticleWriteActivity, which takes a board's menu id and posts a category,
 * subject and content to the test site. chooseCategory taps the category field and confirms an
 * index in the MaterialDialog it opens; fill sets the subject and content boxes. The first test
 * starts from ArticleListActivity to check that a post makes the list refresh exactly once when it
 * is shown again; the second covers each way a post is refused: no category, empty subject,
 * unreachable site and a board without writing support.
 */
package io.talrevex.ezcooln;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ArticleWriteActivityTest extends ForumTestBase {

    private static ArticleWriteActivity write(Board board) {
        Intent intent = new Intent(app(), ArticleWriteActivity.class).putExtra("menuId", board.getMenuId());
        return Robolectric.buildActivity(ArticleWriteActivity.class, intent).setup().get();
    }

    private static void fill(ArticleWriteActivity activity, String subject, String content) {
        ((EditText) activity.findViewById(R.id.subject)).setText(subject);
        ((EditText) activity.findViewById(R.id.content)).setText(content);
    }

    private static void chooseCategory(ArticleWriteActivity activity, int index) {
        activity.findViewById(R.id.category).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The index picks the category; index 1 shows as "질문" in the first test, and 0 is used
        // where any category will do.
        dialog.setSelectedIndex(index);
        confirm();
    }

    private static String firstTitle(RecyclerView list) {
        // Position 1 is the first article row; the result is null while that row is not laid out,
        // so waits on it keep polling.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void postedArticleReachesTheSiteAndRefreshesTheList() {
        login("tester", "secret1");
        ActivityController<ArticleListActivity> listController = Robolectric.buildActivity(ArticleListActivity.class,
                new Intent(app(), ArticleListActivity.class).putExtra("menuId", Board.FREEBOARD.getMenuId())).setup();
        ArticleListActivity list = listController.get();
        RecyclerView rows = list.findViewById(R.id.my_recycler_view);
        // Waiting for the first title makes sure the list has loaded before the write item is
        // used, and that item is waited for as well.
        waitUntil(() -> "새 그래픽카드 샀습니다".equals(firstTitle(rows)));
        waitUntil(() -> ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.articleWrite) != null);
        shadowOf(list).clickMenuItem(R.id.articleWrite);
        // The write intent is taken from the list rather than built here, so the write screen gets
        // exactly the extras the list sends.
        Intent started = shadowOf(list).getNextStartedActivity();
        // the list was left and shown again once before, as after reading an article
        listController.pause().stop().restart().resume().pause().stop();
        // The toast count is taken after the earlier round trip, so the final check counts only
        // toasts from the post and the return.
        int toasts = ShadowToast.shownToastCount();

        ArticleWriteActivity activity = Robolectric.buildActivity(ArticleWriteActivity.class, started).setup().get();
        chooseCategory(activity, 1);
        assertEquals("질문", ((TextView) activity.findViewById(R.id.category)).getText().toString());
        fill(activity, "글쓰기 시험입니다", "본문입니다");
        shadowOf(activity).clickMenuItem(R.id.articlePost);
        // A successful post finishes the write screen.
        waitUntil(activity::isFinishing);
        assertTrue(site.subjects("freeboard2").contains("글쓰기 시험입니다"));

        // Bringing the list back after the post shows the refresh toast and a reload with the new
        // article first; the earlier return must not have added a refresh of its own.
        listController.restart().resume();
        waitUntil(() -> ShadowToast.showedToast("게시글 목록을 새로고침합니다."));
        waitUntil(() -> "글쓰기 시험입니다".equals(firstTitle(rows)));
        // one toast for the post, one for the single refresh
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
    }

    @Test
    public void refusesMissingCategoryAndEmptySubjectAndUnsupportedBoards() {
        login("tester", "secret1");
        // This count is compared after the refused posts to show that none reached the site.
        int before = site.subjects("freeboard2").size();
        ArticleWriteActivity activity = write(Board.FREEBOARD);
        fill(activity, "제목", "내용");
        shadowOf(activity).clickMenuItem(R.id.articlePost);
        // Without a category the post is refused with a toast even though subject and content are
        // filled.
        assertEquals("카테고리를 선택해주세요", ShadowToast.getTextOfLatestToast());

        chooseCategory(activity, 0);
        fill(activity, "", "내용");
        shadowOf(activity).clickMenuItem(R.id.articlePost);
        // The half-second settle leaves room for any request before checking that nothing was sent
        // and the screen stays open.
        assertEquals("제목 및 내용을 입력해주세요", ShadowToast.getTextOfLatestToast());
        settle(500);
        assertFalse(activity.isFinishing());
        assertEquals(before, site.subjects("freeboard2").size());

        // with the site unreachable the article stays on the screen
        site.stop();
        fill(activity, "제목", "내용");
        shadowOf(activity).clickMenuItem(R.id.articlePost);
        waitUntil(() -> "게시글 등록 실패".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("제목", text(activity.getWindow().getDecorView(), R.id.subject));

        // The MARKET board opens a notice that writing is not supported yet, and confirming it
        // closes the screen.
        ArticleWriteActivity market = write(Board.MARKET);
        MaterialDialog notice = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.getTitleView().getText().toString().contains("아직 글쓰기 지원이 되지 않습니다"));
        confirm();
        assertTrue(market.isFinishing());
    }
}

/*
 * Tests the webzine-style board list: retrying after a failed first load, the contents of each row
 * and opening an article, and searching. Each test starts WebzineArticleListActivity on the
 * equipment-review board and reads rows through row(), which waits until a row at that adapter
 * position is bound. The retry test stops the site before the first load and starts a new one
 * before tapping the snackbar. The search test picks the first option from the list the search
 * shows, then builds the results activity from the started intent.
 */
package io.talrevex.ezcooln;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import forum.ForumServer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebzineArticleListActivityTest extends ForumTestBase {

    private static WebzineArticleListActivity start() {
        // The activity reads the board to show from the "menuId" extra.
        Intent intent = new Intent(app(), WebzineArticleListActivity.class)
                .putExtra("menuId", Board.REVIEW_EQUIP.getMenuId());
        return Robolectric.buildActivity(WebzineArticleListActivity.class, intent).setup().get();
    }

    private static View row(RecyclerView rv, int n) {
        // Polls until the row at position n is bound, then returns its view.
        waitUntil(() -> rv.findViewHolderForAdapterPosition(n) != null);
        return rv.findViewHolderForAdapterPosition(n).itemView;
    }

    @Test
    public void retryAfterAFailedFirstLoadPagesOn() throws Exception {
        // With the site down the first load fails, and the activity offers a retry in a snackbar.
        site.stop();
        WebzineArticleListActivity activity = start();
        RecyclerView rv = activity.findViewById(R.id.my_recycler_view);
        // The new server goes into site, so the after-test hook stops this one.
        site = ForumServer.start();
        snackbarAction(activity);
        waitUntil(() -> rv.getAdapter().getItemCount() == 5);

        // the board has one page: the next load-more asks for page 2 and adds nothing
        RecyclerView.Adapter<?> first = rv.getAdapter();
        loadMore(rv);
        waitUntil(() -> rv.getAdapter() != first);
        assertEquals(5, rv.getAdapter().getItemCount());
    }

    @Test
    public void webzineRowsShowThumbnailInfosSummaryAndOpen() {
        WebzineArticleListActivity activity = start();
        RecyclerView rv = activity.findViewById(R.id.my_recycler_view);
        // Rows are read from adapter position 1 on; with five items, positions 1 and 2 are the
        // articles checked here.
        View first = row(rv, 1);
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals("공랭 쿨러 사용기", text(first, R.id.title));
        assertEquals("테스터 | 03-19 · 조회 98", text(first, R.id.infos));
        assertEquals("듀얼 타워 공랭 쿨러의 온도와 소음을 측정했습니다.", text(first, R.id.summary));
        assertEquals("1", text(first, R.id.commentCount));
        ImageView thumbnail = first.findViewById(R.id.thumbnail);
        // The thumbnail counts as loaded only once the image loader has put in its own drawable.
        waitUntil(() -> thumbnail.getDrawable() != null
                && thumbnail.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));

        row(rv, 2).performClick();
        Intent read = nextStarted();
        assertEquals(ArticleReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("https://coolenjoy.net/bbs/review/2", read.getStringExtra("url"));
        assertEquals("기계식 키보드 한 달 사용기", read.getStringExtra("title"));
        assertEquals(Board.REVIEW_EQUIP, read.getSerializableExtra("board"));
        // Besides the url and title, the intent carries the board and the board's id string.
        assertEquals("review", read.getStringExtra("boardId"));
        int grey = ContextCompat.getColor(activity, R.color.grey_percent_30);
        // An opened article's title turns grey; the row is looked up again because it may be bound
        // anew.
        waitUntil(() -> ((TextView) row(rv, 2).findViewById(R.id.title)).getCurrentTextColor() == grey);
    }

    @Test
    public void searchOpensAWebzineResultList() {
        WebzineArticleListActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The search item is added with the options menu, a little after setup.
        waitUntil(() -> toolbar.getMenu().findItem(R.id.menu_search) != null);
        ((SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("키보드", true);
        ListView options = findList(activity.getWindow().getDecorView());
        options.performItemClick(null, 0, 0);
        Intent search = nextStarted();
        assertEquals(WebzineArticleListActivity.class.getName(), search.getComponent().getClassName());
        // The first option searches in the subject, which the results activity reads from
        // "queryOption".
        assertEquals("wr_subject", search.getStringExtra("queryOption"));

        WebzineArticleListActivity results = Robolectric.buildActivity(WebzineArticleListActivity.class, search).setup().get();
        RecyclerView rv = results.findViewById(R.id.my_recycler_view);
        assertEquals("기계식 키보드 한 달 사용기", text(row(rv, 1), R.id.title));
        // Three search results, with the title at position 1 matching the query.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("검색어 : 키보드",
                ((TextView) results.findViewById(R.id.article_list_custom_action_bar_title)).getText().toString());
    }
}

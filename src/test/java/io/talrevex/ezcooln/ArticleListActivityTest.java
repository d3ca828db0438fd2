package io.talrevex.ezcooln;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import forum.ForumServer;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ArticleListActivityTest extends ForumTestBase {

    private static ArticleListActivity start(Board board, String query, String option) {
        Intent intent = new Intent(app(), ArticleListActivity.class).putExtra("menuId", board.getMenuId())
                .putExtra("query", query).putExtra("queryOption", option);
        return Robolectric.buildActivity(ArticleListActivity.class, intent).setup().get();
    }

    private static RecyclerView list(ArticleListActivity activity) {
        return activity.findViewById(R.id.my_recycler_view);
    }

    /** The row at adapter position n (item index + 1), scrolled into view. */
    private static View row(RecyclerView rv, int n) {
        rv.scrollToPosition(n);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(n) != null);
        return rv.findViewHolderForAdapterPosition(n).itemView;
    }

    /**
     * A finger pull down at the top of the list. Robolectric runs the spinner's animation but never
     * calls the view's onAnimationEnd, as a drawn frame would; that call hands the refresh on.
     */
    private static void pull(ArticleListActivity activity) throws Exception {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container);
        drag(swipe, 100, 50, 0, 400);
        assertTrue(swipe.isRefreshing());
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(swipe.getChildAt(1)); // the spinner; child 0 is the list
    }

    @Test
    public void boardListShowsRowsPagesOpensAndReloads() throws Exception {
        ArticleListActivity activity = start(Board.FREEBOARD, null, null);
        RecyclerView rv = list(activity);
        View first = row(rv, 1);
        assertEquals(17, rv.getAdapter().getItemCount());
        assertEquals("새 그래픽카드 샀습니다", text(first, R.id.title));
        assertEquals("잡담", text(first, R.id.category));
        assertEquals("테스터", text(first, R.id.nickname));
        assertEquals("3", text(first, R.id.commentCount));
        assertEquals("조회 57", text(first, R.id.readCount));
        assertEquals("추천 3", text(first, R.id.recommendCount));
        assertEquals("03-20", text(first, R.id.writeDate));

        // tapping the second row opens its article and dims that row only
        row(rv, 2).performClick();
        Intent read = nextStarted();
        assertEquals(ArticleReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("https://coolenjoy.net/bbs/freeboard2/19", read.getStringExtra("url"));
        assertEquals("파워 용량 질문드립니다", read.getStringExtra("title"));
        assertEquals(Board.FREEBOARD, read.getSerializableExtra("board"));
        assertEquals("freeboard2", read.getStringExtra("boardId"));
        int grey = ContextCompat.getColor(activity, R.color.grey_percent_30);
        waitUntil(() -> ((TextView) row(rv, 2).findViewById(R.id.title)).getCurrentTextColor() == grey);
        assertNotNull(row(rv, 2).getBackground().getColorFilter());
        assertNotEquals(grey, ((TextView) row(rv, 1).findViewById(R.id.title)).getCurrentTextColor());
        assertNull(row(rv, 1).getBackground().getColorFilter());

        loadMore(rv);
        waitUntil(() -> rv.getAdapter().getItemCount() == 22);
        assertEquals("서울 정모 공지", text(row(rv, 16), R.id.title));

        // a pull at the top reloads the first page alone, and paging starts again from page 2
        row(rv, 0);
        pull(activity);
        waitUntil(() -> rv.getAdapter().getItemCount() == 17);
        loadMore(rv);
        waitUntil(() -> rv.getAdapter().getItemCount() == 22);
        assertEquals("서울 정모 공지", text(row(rv, 16), R.id.title));

        // the refresh menu does the same
        shadowOf(activity).clickMenuItem(R.id.customWebViewRefresh);
        waitUntil(() -> rv.getAdapter().getItemCount() == 17);

        shadowOf(activity).clickMenuItem(R.id.customWebViewOpenWithAnother);
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://coolenjoy.net/bbs/freeboard2", browser.getDataString());

        RecyclerView marketList = list(start(Board.MARKET, null, null));
        View market = row(marketList, 1);
        assertEquals("RTX 3070 판매합니다", text(market, R.id.title));
        assertEquals("350,000원", text(market, R.id.price));
        assertEquals(View.VISIBLE, market.findViewById(R.id.price).getVisibility());

        // the row, bound again to an article without a price, shows none
        Article plain = new Article();
        plain.setTitle("나눔합니다");
        ArticleListCardAdapter adapter = new ArticleListCardAdapter(activity, Arrays.asList(plain));
        adapter.setQuery(null);
        adapter.onBindViewHolder(marketList.findViewHolderForAdapterPosition(1), 0);
        assertEquals(View.GONE, market.findViewById(R.id.price).getVisibility());
    }

    @Test
    public void failedPagesAreAskedForAgain() throws Exception {
        // a load-more that fails is asked for again by the next one
        RecyclerView rv = list(start(Board.FREEBOARD, null, null));
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 17);
        site.stop();
        RecyclerView.Adapter<?> failed = rv.getAdapter();
        loadMore(rv);
        waitUntil(() -> rv.getAdapter() != failed);
        site = ForumServer.start();
        loadMore(rv);
        waitUntil(() -> rv.getAdapter().getItemCount() == 22);

        // after a failed first load, the retry loads page 1 and paging goes on from page 2
        site.stop();
        ArticleListActivity retried = start(Board.FREEBOARD, null, null);
        RecyclerView again = list(retried);
        site = ForumServer.start();
        snackbarAction(retried);
        waitUntil(() -> again.getAdapter().getItemCount() == 17);
        loadMore(again);
        waitUntil(() -> again.getAdapter().getItemCount() == 22);
        assertEquals("서울 정모 공지", text(row(again, 16), R.id.title));
    }

    @Test
    public void searchOptionOpensHighlightedResults() {
        ArticleListActivity activity = start(Board.FREEBOARD, null, null);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        waitUntil(() -> toolbar.getMenu().findItem(R.id.menu_search) != null);
        ((SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("조립", true);
        ListView options = findList(activity.getWindow().getDecorView());
        assertEquals("제목+내용", ((java.util.Map) options.getAdapter().getItem(2)).get("searchOptionName"));
        options.performItemClick(null, 2, 2);
        Intent search = nextStarted();
        assertEquals(ArticleListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(Board.FREEBOARD.getMenuId(), search.getIntExtra("menuId", 0));
        assertEquals("조립", search.getStringExtra("query"));
        assertEquals("wr_subject||wr_content", search.getStringExtra("queryOption"));

        ArticleListActivity results = Robolectric.buildActivity(ArticleListActivity.class, search).setup().get();
        RecyclerView rv = list(results);
        TextView title = row(rv, 1).findViewById(R.id.title);
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("오늘 조립 완료했습니다", title.getText().toString());
        Spanned spanned = (Spanned) title.getText();
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(3, spanned.getSpanStart(spans[0]));
        assertEquals(5, spanned.getSpanEnd(spans[0]));
        assertEquals("주말에 뭐 하시나요", text(row(rv, 2), R.id.title));
        assertEquals("검색어 : 조립",
                ((TextView) results.findViewById(R.id.article_list_custom_action_bar_title)).getText().toString());
    }

    @Test
    public void emptySearchAsksForTheSamePageAgain() throws Exception {
        ArticleListActivity activity = start(Board.FREEBOARD, "정모후기", "wr_subject");
        RecyclerView rv = list(activity);
        waitUntil(() -> rv.getAdapter() != null);
        assertEquals(2, rv.getAdapter().getItemCount());

        // an article matching the search appears on the site's first result page
        Connection.Response login = Jsoup.connect("https://coolenjoy.net/login_check")
                .data("mb_id", "tester", "mb_password", "secret1").method(Connection.Method.POST).execute();
        Jsoup.connect("https://coolenjoy.net/bbs/write_update.php").cookies(login.cookies())
                .data("bo_table", "freeboard2", "ca_name", "모임", "wr_subject", "정모후기 올립니다", "wr_content", "즐거웠습니다")
                .post();

        loadMore(rv);
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("정모후기 올립니다", text(row(rv, 1), R.id.title));
    }

    @Test
    public void wholeBoardNeedsAnAccount() {
        ArticleListActivity none = start(Board.WHOLEBOARD, null, null);
        settle(500);
        assertEquals(View.VISIBLE, none.findViewById(R.id.error_text_view).getVisibility());
        assertEquals(View.GONE, list(none).getVisibility());

        storeAccount("tester", "secret1");
        RecyclerView rv = list(start(Board.WHOLEBOARD, null, null));
        assertEquals("새 그래픽카드 샀습니다", text(row(rv, 1), R.id.title));
        assertTrue(LoginManager.getInstance(app()).isLogin());
        loadMore(rv);
        waitUntil(() -> rv.getAdapter().getItemCount() == 30);

        ArticleListActivity loggedIn = start(Board.WHOLEBOARD, null, null);
        assertEquals("테스터", text(row(list(loggedIn), 1), R.id.nickname));
        assertEquals(View.GONE, loggedIn.findViewById(R.id.error_text_view).getVisibility());
    }

    @Test
    public void swipeFromTheLeftEdgeFinishes() {
        ArticleListActivity activity = start(Board.FREEBOARD, null, null);
        swipeFromLeftEdge(activity);
        assertTrue(activity.isFinishing());
    }
}

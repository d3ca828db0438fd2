/*
 * Drives the launcher MainActivity under Robolectric against the forum site that ForumTestBase
 * starts for each test. The tests cover the drawer, tabs, bottom navigation and options menu, the
 * back-button flow, the home tab's site groups and the login menu item. Most tests act on views or
 * menu items directly, then poll with waitUntil until the background load or login has reached the
 * main looper. Screens that a click opens are checked through nextStarted, which hands back
 * started intents one at a time in order, so each call checks the next one. The login tests keep
 * an ActivityController so that recreate() shows the menu a rebuilt screen gets.
 */
package io.talrevex.ezcooln;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends ForumTestBase {

    private MainActivity start() {
        // setup() runs create, start and resume, so the home fragment has begun its first load
        // when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the first attached fragment of the given class, or fails the test, so the callers
     * never get null.
     */
    private static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type + " not shown");
    }

    private static MenuItem loginItem(MainActivity activity) {
        // The menu item with id 1000 may be missing right after setup, so the looper runs until
        // the toolbar menu holds it; the item is looked up again afterwards because the lambda
        // cannot hand it out.
        waitUntil(() -> ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(1000) != null);
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(1000);
    }

    @Test
    public void mainScreenShowsDrawerTabsAndBottomNavigation() {
        MainActivity activity = start();

        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Six top-level drawer items, with index 5 as the last one.
        assertEquals(6, drawer.size());
        assertEquals("커뮤니티", drawer.getItem(5).getTitle().toString());
        assertEquals("회원 장터", drawer.findItem(Board.MARKET.getMenuId()).getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("홈", tabs.getTabAt(0).getText().toString());
        assertEquals("즐겨찾는 게시판", tabs.getTabAt(1).getText().toString());

        // Calls the listener directly rather than tapping the drawer, so no drawer animation is
        // involved.
        activity.onNavigationItemSelected(drawer.findItem(Board.MARKET.getMenuId()));
        Intent list = nextStarted();
        assertEquals(ArticleListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(Board.MARKET.getMenuId(), list.getIntExtra("menuId", 0));
        activity.onNavigationItemSelected(drawer.findItem(Board.REVIEW_EQUIP.getMenuId()));
        // A board from the same drawer opens a different list screen from the one the market board
        // opens.
        assertEquals(WebzineArticleListActivity.class.getName(), nextStarted().getComponent().getClassName());

        AHBottomNavigation bottom = activity.findViewById(R.id.bottom_navigation);
        // Changing the selected item fires the tab listener, which starts an intent: item 1 opens
        // a web address, item 2 an activity.
        bottom.setCurrentItem(1);
        assertEquals("https://coolenjoy.net/memo", nextStarted().getDataString());
        bottom.setCurrentItem(2);
        assertEquals(DonationActivity.class.getName(), nextStarted().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent settings = nextStarted();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The recorded intent is built into a real SettingsActivity to check the title it sets for
        // itself.
        assertEquals("설정", Robolectric.buildActivity(SettingsActivity.class, settings).setup().get().getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.push_msg);
        assertEquals("https://coolenjoy.net/plugin/srd-pushmsg/", nextStarted().getDataString());
    }

    @Test
    public void backClosesTheDrawerFirstThenAsksBeforeClosing() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opens without animation, so the drawer is open at once before the first back press.
        drawer.openDrawer(GravityCompat.START, false);

        activity.onBackPressed();
        waitUntil(() -> {
            // Each poll steps the drawer's close animation forward; the drawer only counts as
            // closed once its scroll has run.
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // The second back press opens a dialog; only its positive button finishes the activity.
        confirm();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeTabShowsTheSiteGroupsAndOpensArticlesAndBoards() {
        MainActivity activity = start();
        RecyclerView groups = page(activity, HomeFragment.class).getRecyclerView();
        // The groups come from the site in the background, so the test waits for both the adapter
        // and a bound first row.
        waitUntil(() -> groups.getAdapter() != null && groups.findViewHolderForAdapterPosition(0) != null);

        RecyclerView.ViewHolder first = groups.findViewHolderForAdapterPosition(0);
        TextView groupName = first.itemView.findViewById(R.id.menuName);
        assertEquals("자유 게시판", groupName.getText().toString());
        ListView titles = first.itemView.findViewById(R.id.listView);
        // Each row of the group's list adapter is a Map with a "title" entry; trim drops
        // surrounding whitespace.
        assertEquals("새 그래픽카드 샀습니다", ((java.util.Map) titles.getAdapter().getItem(0)).get("title").toString().trim());

        // Position 0 with a null view and id 0 is enough for the list's item click listener.
        titles.performItemClick(null, 0, 0);
        Intent read = nextStarted();
        assertEquals(ArticleReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("https://coolenjoy.net/bbs/freeboard2/20", read.getStringExtra("url"));
        assertEquals(Board.FREEBOARD, read.getSerializableExtra("board"));

        groupName.performClick();
        Intent board = nextStarted();
        assertEquals(ArticleListActivity.class.getName(), board.getComponent().getClassName());
        assertEquals(Board.FREEBOARD.getMenuId(), board.getIntExtra("menuId", 0));
    }

    @Test
    public void pullOnHomeWhileTheFirstLoadRuns() throws Exception {
        // The forum site is stopped first, so only the silent socket below answers the app.
        site.stop();
        // a site that takes connections and never answers keeps the first load running
        try (ServerSocket silent = new ServerSocket(443, 50, InetAddress.getByName("127.0.0.1"))) {
            HomeFragment home = page(start(), HomeFragment.class);
            // A pull to refresh while the first load still waits; two seconds of looper time pass
            // and still no adapter may be set.
            home.onRefresh();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNull(home.getRecyclerView().getAdapter());
        }
    }

    @Test
    public void loginDialogLogsInAndLogoutClearsTheSession() {
        // The controller is kept so that recreate() can rebuild this activity later in the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        MenuItem item = loginItem(activity);
        assertEquals("로그인", item.getTitle().toString());

        shadowOf(activity).clickMenuItem(1000);
        // Fills the login dialog with the account the site accepts; the title change marks the
        // login as done.
        enterLogin("tester", "secret1");
        waitUntil(() -> "로그아웃".equals(item.getTitle().toString()));
        assertTrue(LoginManager.getInstance(app()).isLogin());
        assertEquals("tester", LoginManager.getInstance(app()).getLoginUserId());

        // a rotation makes the screen again: the new menu shows the state as it is
        MenuItem recreated = loginItem(controller.recreate().get());
        assertEquals("로그아웃", recreated.getTitle().toString());
        // The icon is checked by the resource it was created from, since the drawable itself
        // cannot be compared.
        assertEquals(R.drawable.ic_account_box_login_state_24dp, shadowOf(recreated.getIcon()).getCreatedFromResId());

        shadowOf(controller.get()).clickMenuItem(1000);
        // Logging out asks first; the positive button goes ahead.
        confirm();
        waitUntil(() -> "로그인".equals(recreated.getTitle().toString()));
        assertFalse(LoginManager.getInstance(app()).isLogin());
        // After logout both the stored cookies and the stored account are gone.
        assertTrue(app().getSharedPreferences("COOKIES", Context.MODE_PRIVATE).getAll().isEmpty());
        assertFalse(LoginManager.getInstance(app()).hasLocalStoredAccount());
        assertEquals("로그인", loginItem(controller.recreate().get()).getTitle().toString());
    }

    @Test
    public void wrongPasswordKeepsTheLoginItem() {
        MainActivity activity = start();
        MenuItem item = loginItem(activity);
        shadowOf(activity).clickMenuItem(1000);
        enterLogin("tester", "wrong");
        // A failed login changes nothing that waitUntil could watch for, so a fixed 1.5 seconds of
        // real time runs instead.
        settle(1500);

        assertEquals("로그인", item.getTitle().toString());
        assertFalse(LoginManager.getInstance(app()).isLogin());
        assertTrue(app().getSharedPreferences("COOKIES", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void storedAccountLogsInOnStartResumeAndNetworkChange() {
        // The account is stored before the activity is built, so the app logs in on its own during
        // start-up.
        storeAccount("tester", "secret1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> LoginManager.getInstance(app()).isLogin());

        // half an hour later, coming back to the screen logs in again and updates the menu
        MenuItem item = loginItem(controller.get());
        // Dates the last attempt one full retry interval back; with the interval as R, elapsed
        // time is now minus (now minus R) = R, so the next resume may try again.
        app().getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE).edit()
                .putLong("lastTryTimestamp", System.currentTimeMillis() - LoginManager.LOGIN_RETRY_TIME_IN_MILLIS).commit();
        controller.pause().resume();
        waitUntil(() -> "로그아웃".equals(item.getTitle().toString()));

        // a connectivity change logs in again at once
        app().getSharedPreferences("COOKIES", Context.MODE_PRIVATE).edit().clear().commit();
        // The broadcast a network change would send; the test passes once the cookies are stored
        // again.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> !app().getSharedPreferences("COOKIES", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}

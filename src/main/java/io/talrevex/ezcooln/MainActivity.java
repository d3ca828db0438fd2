/*
 * Main screen: it wires up a toolbar drawer that lists boards by group, a tabbed pager, a bottom
 * navigation bar and a login item in the action bar. Picking a drawer entry finds the Board whose
 * menu id matches and opens a list activity for it. Login goes through LoginManager on creation,
 * on every resume and on each network change reported by NetworkStateReceiver. The shared
 * onLoginCompleteListener then updates the login item that onCreateOptionsMenu built and stored in
 * mOptionsMenu. The receiver is registered in onCreate and unregistered in onDestroy, so those two
 * calls must stay paired.
 */
package io.talrevex.ezcooln;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationAdapter;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import io.talrevex.ezcooln.utils.BackPressCloseHandler;
import io.talrevex.ezcooln.utils.BrowsingUtils;
import io.talrevex.ezcooln.utils.DialogBackPressCloseHandler;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
                   NetworkStateReceiver.NetworkStateReceiverListener {

    private static final String TAG = "[MainActivity]";

    /**
     * Application context, used for LoginManager, for color lookups and for starting
     * DonationActivity; it outlives this activity.
     */
    private Context context;

    /**
     * Root content view, used only as the anchor for the login result snackbars.
     */
    private View parentLayout;
    private FragmentManager fm;
    private TabLayout tabLayout;

    private ViewPager pager;
    private CompositeFragmentPagerAdapter pagerAdapter;
    private TextView textView;

    private LoginManager loginManager;
    /**
     * Stays null until onCreateOptionsMenu runs; both login callbacks check it before touching the
     * menu item.
     */
    private Menu mOptionsMenu;

    /**
     * Calls networkAvailable or networkUnavailable on this activity when connectivity changes,
     * once registered in onCreate.
     */
    private NetworkStateReceiver networkStateReceiver;

    private BackPressCloseHandler backPressCloseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Draws the drawer toggle icon to match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        context = getApplicationContext();
        parentLayout = findViewById(android.R.id.content);

        // Back presses that do not close the drawer are passed to this handler.
        backPressCloseHandler = new DialogBackPressCloseHandler(this);

        // initialize board list
        Menu menu = navigationView.getMenu();
        // Builds one submenu per board group. Each item's id is the board's menu id, which
        // onNavigationItemSelected later matches against Board.values().
        for (BoardGroup boardGroup : BoardGroup.values()) {
            SubMenu subMenu = menu.addSubMenu(boardGroup.getGroupName());
            for (Board board : boardGroup.getBoards()) {
                subMenu.add(0, board.getMenuId(), Menu.NONE, board.getName());
            }
        }

        // initialize ViewPager
        pager = findViewById(R.id.pager);
        fm = getSupportFragmentManager();
        pagerAdapter = new CompositeFragmentPagerAdapter(fm, Board.FREEBOARD);
        pager.setAdapter(pagerAdapter);
        pager.setOffscreenPageLimit(0);

        tabLayout = findViewById(R.id.tabs);
        // Called after the adapter is set, so the tabs are built from the adapter's pages and stay
        // in step with swipes.
        tabLayout.setupWithViewPager(pager);

        initAHBottomNavigationView();

        // 로그인 처리
        loginManager = LoginManager.getInstance(context);
        // May finish before the options menu exists; onCreateOptionsMenu then takes the state from isLogin().
        loginManager.loginWithLocalStoredAccount(false, onLoginCompleteListener);

        // 네트워크 체크
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        // Listens for the system connectivity broadcast; the matching unregisterReceiver call in
        // onDestroy releases it when the activity goes away.
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 네트워크 체크
        networkStateReceiver.removeListener(this);
        this.unregisterReceiver(networkStateReceiver);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including right after onCreate on first launch, so
        // the stored-account login is requested twice at startup.
        processLogin(false);
    }

    /**
     * Fetches the LoginManager singleton again if the field is null, then retries login with the
     * stored account and passes the flag on unchanged.
     */
    private void processLogin(boolean internetConnected) {
        if (loginManager == null) {
            loginManager = LoginManager.getInstance(context);
        }
        loginManager.loginWithLocalStoredAccount(internetConnected, onLoginCompleteListener);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer takes the back press first; the back press reaches the close handler only
        // when the drawer is already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            backPressCloseHandler.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        boolean login = loginManager.isLogin();
        // Item id 1000 is a literal shared with the case in onOptionsItemSelected and with the
        // findItem calls in onLoginCompleteListener, so all three must change together. The title
        // and icon follow isLogin() at the moment the menu is built.
        menu.add(Menu.NONE, 1000, Menu.NONE, login ? "로그아웃" : "로그인")
                .setIcon(login ? R.drawable.ic_account_box_login_state_24dp : R.drawable.ic_account_box_logout_state_24dp)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        mOptionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int itemId = item.getItemId();

        switch(itemId) {
            case R.id.action_settings:
                showSettingActivity();
                return true;
            case R.id.push_msg:
                String url = "https://coolenjoy.net/plugin/srd-pushmsg/";
                BrowsingUtils.showUrlInCustomWebView(this, url);
                return true;
            case 1000:
                // The same item acts as a toggle. When logged in, it asks for confirmation before
                // logging out; when logged out, it opens the login dialog. Both paths report back
                // through onLoginCompleteListener.
                if (loginManager.isLogin()) {
                    new MaterialDialog.Builder(this)
                            .theme(Theme.DARK)
                            .title("로그아웃 하시겠습니까?")
                            .positiveText("로그아웃")
                            .negativeText("취소")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    loginManager.logout(onLoginCompleteListener);
                                }
                            })
                            .show();
                } else {
                    loginManager.openLoginDialog(this, onLoginCompleteListener);
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showSettingActivity() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Compares the clicked id with each board's menu id. An id that matches no board starts
        // nothing but still closes the drawer.
        for (Board board : Board.values()) {
            if (id == board.getMenuId()) {
                Class activityClass = ArticleListActivity.class;

                // 웹진형식 게시판은 별도의 처리를 해준다.
                if (board.isWebzineType()) {
                    activityClass = WebzineArticleListActivity.class;
                }

                Intent intent = new Intent(this, activityClass);
                // Only the menu id is passed to the target activity, not the Board itself.
                intent.putExtra("menuId", id);
                startActivity(intent);
            }
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true tells NavigationView to show the item as selected.
        return true;
    }

    @Override
    public void onCreateSupportNavigateUpTaskStack(@NonNull TaskStackBuilder builder) {
        super.onCreateSupportNavigateUpTaskStack(builder);
    }

    @Override
    public void networkAvailable() {
        Log.d(TAG, "network available");
        // A regained connection retries the login at once; a lost one only through the retry time.
        processLogin(true);
    }

    @Override
    public void networkUnavailable() {
        Log.d(TAG, "network unavailable");
        processLogin(false);
    }

    /**
     * Shared by every login path in this class. Each callback rewrites the title and icon of item
     * 1000 to match the result and shows a short snackbar. Both return early while mOptionsMenu is
     * null, and then no snackbar is shown either.
     */
    OnLoginCompleteListener onLoginCompleteListener = new OnLoginCompleteListener() {

        @Override
        public void onLoginSuccessed() {
            if (mOptionsMenu == null)
                return;

            MenuItem loginOutMenu = mOptionsMenu.findItem(1000);
            loginOutMenu.setIcon(R.drawable.ic_account_box_login_state_24dp);
            loginOutMenu.setTitle("로그아웃");
            onPrepareOptionsMenu(mOptionsMenu);

            Snackbar.make(parentLayout, "자동 로그인 진행 성공", Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onLoginFailed() {
            if (mOptionsMenu == null)
                return;

            MenuItem loginOutMenu = mOptionsMenu.findItem(1000);
            loginOutMenu.setIcon(R.drawable.ic_account_box_logout_state_24dp);
            loginOutMenu.setTitle("로그인");
            onPrepareOptionsMenu(mOptionsMenu);

            Snackbar.make(parentLayout, "자동 로그인 진행 실패", Snackbar.LENGTH_SHORT).show();
        }
    };

    private void initAHBottomNavigationView() {
        AHBottomNavigation bottomNavigation = findViewById(R.id.bottom_navigation);

        // Create items
        AHBottomNavigationAdapter navigationAdapter = new AHBottomNavigationAdapter(this, R.menu.bottom_navigation_menu);
        navigationAdapter.setupWithBottomNavigation(bottomNavigation);

        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        // Passing -1 leaves no tab highlighted at start; every tab opens another screen instead of
        // switching content here.
        bottomNavigation.setCurrentItem(-1);  // selected nothing item
        bottomNavigation.setDefaultBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        bottomNavigation.setBehaviorTranslationEnabled(true);
        bottomNavigation.setTranslucentNavigationEnabled(true);
        bottomNavigation.setAccentColor(ContextCompat.getColor(context, R.color.Color_White));
        bottomNavigation.setInactiveColor(ContextCompat.getColor(context, R.color.Color_White));

        // Set listeners
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {

                Intent intent;
                switch(position) {
                    // Positions follow the item order in R.menu.bottom_navigation_menu; position 2
                    // and any other value open DonationActivity.
                    case 0:
                        BrowsingUtils.showUrlInCustomWebView(MainActivity.this, "https://coolenjoy.net/");
                        return true;
                    case 1:
                        BrowsingUtils.showUrlInCustomWebView(MainActivity.this, "https://coolenjoy.net/memo");
                        return true;
                    case 2:
                    default:
                        // FLAG_ACTIVITY_NEW_TASK is required because the start goes through the
                        // application context rather than through this activity. This branch
                        // returns false, while the web view branches return true.
                        intent = new Intent(context, DonationActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        return false;
                }
            }
        });
    }

}

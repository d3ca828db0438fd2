package io.talrevex.ezcooln;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.PicassoProvider;

import forum.ForumServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the forum site stand-in with fresh seed data for every test and gives the app a clean
 * LoginManager, as a new process would have.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTestBase {

    protected ForumServer site;

    @Before
    public void startSite() throws Exception {
        site = ForumServer.start();
        // Robolectric does not create the manifest's providers; Picasso.get() needs this one.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Field singleton = LoginManager.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /**
     * Lets the app's tasks end first: a result that reaches the main looper while Robolectric sets
     * up the next test runs there with no application and fails that test.
     */
    @After
    public void stopSite() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        try {
            waitUntil(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle());
        } finally {
            site.stop();
        }
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, background tasks included, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Runs the main looper and background tasks for about the given real time. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** A finger drag on the view from (x, y) by (dx, dy), in ten steps, in the view's coordinates. */
    protected static void drag(View view, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        settle(500);
    }

    /** A rightward swipe from the left edge of the screen, across most of its width. */
    protected static void swipeFromLeftEdge(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        drag(decor, 2, decor.getHeight() / 2f, decor.getWidth() * 0.8f, 0);
    }

    /** Presses the positive button of the latest dialog. */
    protected static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Fills the latest dialog, the login dialog, and presses its positive button. */
    protected static void enterLogin(String id, String pw) {
        View login = ((MaterialDialog) ShadowDialog.getLatestDialog()).getView();
        ((EditText) login.findViewById(R.id.id)).setText(id);
        ((EditText) login.findViewById(R.id.pw)).setText(pw);
        confirm();
    }

    /** Scrolls the list to its end, which asks for the next page. */
    protected static void loadMore(RecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        settle(100);
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** Taps the action of the snackbar the activity shows. */
    protected static void snackbarAction(Activity activity) {
        waitUntil(() -> activity.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The first ListView in the tree, e.g. the one DialogPlus adds to the decor view. */
    protected static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static void storeAccount(String id, String pw) {
        app().getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE).edit()
                .putString("id", id).putString("pw", pw).commit();
    }

    /** Logs in the way the app does with a stored account. */
    protected static void login(String id, String pw) {
        storeAccount(id, pw);
        final boolean[] done = {false};
        LoginManager.getInstance(app()).login(id, pw, new OnLoginCompleteListener() {
            @Override
            public void onLoginSuccessed() {
                done[0] = true;
            }

            @Override
            public void onLoginFailed() {
                done[0] = true;
            }
        });
        waitUntil(() -> done[0]);
    }
}

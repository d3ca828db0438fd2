/*
 * Runs the launcher MainActivity against the forum site and waits for the home tab's groups to
 * load. It then prints the toolbar title, both tab titles, each drawer group with its boards, and
 * each visible home group with its article titles. At the end it draws the whole window into a
 * bitmap and saves it as a PNG. The screen is sized by the w411dp-h800dp qualifier, and native
 * graphics mode gives the drawing real pixels.
 */
package io.talrevex.ezcooln;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the launcher MainActivity against the site stand-in, prints
 * what the main screen shows and writes target/main-screen.png. Not part of `mvn test`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h800dp")
public class Start extends ForumTestBase {

    @Test
    public void showMainScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = null;
        // Keeps the last HomeFragment found; if none is attached, home stays null and the wait
        // below throws a NullPointerException.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                home = ((HomeFragment) fragment).getRecyclerView();
            }
        }
        // Copied to a variable that is never reassigned, so the lambdas can use it.
        RecyclerView groups = home;
        waitUntil(() -> groups.getAdapter() != null && groups.getChildCount() > 0);
        // Extra half second of real time so that rows and images laid out after the first row are
        // drawn too.
        settle(500);

        System.out.println("== Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        System.out.println("== Tabs: " + tabs.getTabAt(0).getText() + " | " + tabs.getTabAt(1).getText());
        System.out.println("== Drawer:");
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < drawer.size(); i++) {
            StringBuilder boards = new StringBuilder();
            // Each top-level drawer item is read as a group with a submenu; the board titles are
            // joined with commas.
            Menu sub = drawer.getItem(i).getSubMenu();
            for (int j = 0; j < sub.size(); j++) {
                boards.append(j == 0 ? "" : ", ").append(sub.getItem(j).getTitle());
            }
            System.out.println("  " + drawer.getItem(i).getTitle() + ": " + boards);
        }
        System.out.println("== Home tab:");
        // Only the rows attached to the list are printed, that is those laid out on the screen,
        // not every adapter item.
        for (int i = 0; i < groups.getChildCount(); i++) {
            View card = groups.getChildAt(i);
            System.out.println("  [" + ((TextView) card.findViewById(R.id.menuName)).getText() + "]");
            ListView titles = card.findViewById(R.id.listView);
            for (int j = 0; j < titles.getAdapter().getCount(); j++) {
                System.out.println("    - " + ((Map) titles.getAdapter().getItem(j)).get("title"));
            }
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the size of the decor view after layout, which the qualifier sets.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream throws if the target
        // folder does not exist. PNG ignores the quality value.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: target/main-screen.png");
    }
}

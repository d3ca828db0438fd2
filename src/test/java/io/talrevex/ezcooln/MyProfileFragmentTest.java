/*
 * Shows that MyProfileFragment shows the logged-in member's profile, or an error text when the
 * site cannot be reached. Each test logs in through ForumTestBase first. It then hosts the
 * fragment as the only page of a ViewPager in a plain FragmentActivity and polls until the profile
 * text or the error view shows.
 */
package io.talrevex.ezcooln;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class MyProfileFragmentTest extends ForumTestBase {

    /** Hosts the fragment the way its onCreateView expects: as a page of a ViewPager. */
    private static FragmentActivity host() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The app theme is set before setup(), that is before any views are inflated.
        controller.get().setTheme(R.style.AppTheme);
        FragmentActivity activity = controller.setup().get();
        ViewPager pager = new ViewPager(activity);
        // The pager takes this id from the app's resources.
        pager.setId(R.id.pager);
        activity.setContentView(pager);
        pager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return new MyProfileFragment();
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
        // Returns only once the fragment's view is in the window.
        waitUntil(() -> activity.findViewById(R.id.profileContent) != null);
        return activity;
    }

    @Test
    public void showsTheLoggedInMembersProfile() {
        login("tester", "secret1");
        HtmlTextView profile = host().findViewById(R.id.profileContent);
        waitUntil(() -> profile.getText().toString().contains("테스터님의 프로필"));
    }

    @Test
    public void unreachableSiteShowsTheErrorText() {
        login("tester", "secret1");
        // The site stops after the login, so a session exists and only the profile fetch fails.
        site.stop();
        FragmentActivity activity = host();
        waitUntil(() -> activity.findViewById(R.id.error_text_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.profileContent).getVisibility());
    }
}

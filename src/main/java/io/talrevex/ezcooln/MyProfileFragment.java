/*
 * Fetches the logged-in user's profile page on a background AsyncTask and renders the returned
 * HTML in an HtmlTextView. onCreateView builds the URL and starts the task. load runs off the main
 * thread, sends the cookies saved in the "COOKIES" preferences and stores the page in the shared
 * profileContent field. onPostExecute then reads that field on the main thread and shows either
 * the page or the error view.
 */
package io.talrevex.ezcooln;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import io.talrevex.ezcooln.utils.Utils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class MyProfileFragment extends Fragment implements RecyclerViewSupporterable, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "[MyProfileFragment]";
    private View rootView;
    private Context context;

    private RecyclerView mRecyclerView;
    private HtmlTextView htmlTextView;
    private MyMenuListCardAdapter mAdapter;
    private List<Board> myMenuList;
    private TextView mErrorTextView;
    private Button mErrorActionButton;

    private ViewPager viewPager;
    private String profileContent;

    private Button editButton;

    /**
     * Jsoup timeout per attempt, in milliseconds; with RETRY_COUNT of 3, a page that keeps timing
     * out costs about nine seconds before the task gives up.
     */
    private static final int READ_TIMEOUT = 3*1000;
    private static final int RETRY_COUNT = 3;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this.getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_profile_fragment_layout, container, false);

        // The cast assumes the fragment sits directly inside a ViewPager.
        viewPager = (ViewPager) container;

        htmlTextView = rootView.findViewById(R.id.profileContent);

        mRecyclerView = rootView.findViewById(R.id.my_recycler_view);
        mErrorTextView = rootView.findViewById(R.id.error_text_view);
        mErrorActionButton = rootView.findViewById(R.id.error_action_button);

        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // The login user id is the last path segment.
        String profilePageUrl = "https://coolenjoy.net/profile/" + LoginManager.getInstance(this.context).getLoginUserId();
        Log.d("", profilePageUrl);
        // The fetch runs asynchronously, so the view is returned before any content arrives.
        findData(profilePageUrl);
        return rootView;
    }

    private void findData(String url) {
        ProfileReadAsyncTask profileReadAsyncTask = new ProfileReadAsyncTask();
        profileReadAsyncTask.execute(url);
    }

    private void load(String profilePageUrl) {
        // Every value stored under "COOKIES" must be a String: the unchecked cast below hands them
        // to Jsoup as cookie name/value pairs, and a non-String value throws ClassCastException
        // when Jsoup reads it.
        SharedPreferences prefsCookieStore = context.getSharedPreferences("COOKIES", Context.MODE_PRIVATE);
        Map<String, ?> allCookies =  prefsCookieStore.getAll();
        // Up to RETRY_COUNT attempts; the first success breaks out. If all fail, profileContent
        // stays as it was, possibly null, and onPostExecute shows the error text.
        for (int i = 0; i < RETRY_COUNT; i++) {
            try {
                Document doc =  Jsoup
                        .connect(profilePageUrl)
                        .userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/50.0.2661.102 Safari/537.36")
                        .referrer("https://coolenjoy.net/")
                        .cookies((Map<String, String>) allCookies)
                        .timeout(READ_TIMEOUT)
                        .get();
                // Keeps the whole parsed document, head included, not just the body.
                profileContent = doc.html();
                break;
            } catch (IOException e) {
                // Timeouts and HTTP errors are IOExceptions, so each one triggers a retry; any
                // other exception escapes the loop and the task.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                mAdapter.notifyDataSetChanged();
            }
        }, 1000);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    private class ProfileReadAsyncTask extends AsyncTask<String, Void, Void> {
        private long startTime;

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Network access must stay off the main thread; load leaves its result in
            // profileContent rather than returning it.
            load(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after load finishes; a null field means no attempt stored
            // any content.
            if (profileContent == null) {
                Utils.toggleView(Utils.makeViewArrayList(htmlTextView), Utils.makeViewArrayList(mErrorTextView));
                return;
            }
            // The site root is passed to HtmlImageGetter along with the view; its completion
            // listener is empty, so finished image loads trigger no further work.
            htmlTextView.setHtml(profileContent, new HtmlImageGetter(MyProfileFragment.this.getActivity(), htmlTextView, "https://coolenjoy.net", new OnImageLoadCompleteListener() {
                @Override
                public void onImageLoadComplete() {

                }
            }));
        }
    }
}

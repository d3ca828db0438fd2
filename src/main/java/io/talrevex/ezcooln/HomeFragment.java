/*
 * Shows groups of article links scraped from the site's home page in a RecyclerView with
 * pull-to-refresh. onCreateView sets up the list and starts a JsoupAsyncTask, whose background
 * step calls load to fetch the page with the cookies LoginManager saved in the "COOKIES"
 * preferences and parse each group block into a HomeArticleGroup of Article entries. On the main
 * thread, onPostExecute swaps in a new HomeCardAdapter built from that result and stops the
 * refresh spinner. onRefresh repeats the same fetch after a one-second delay.
 */
package io.talrevex.ezcooln;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HomeFragment extends Fragment implements RecyclerViewSupporterable, SwipeRefreshLayout.OnRefreshListener {
  private static final String TAG = "[MyMenuListFragment]";
  private View rootView;
  /**
   * Set in onCreate to the application context; the layout manager, load's preference lookup and
   * each new adapter use it.
   */
  private Context context;
  private ViewPager viewPager;
  private RecyclerView mRecyclerView;
  private HomeCardAdapter mAdapter;
  private SwipeRefreshLayout swipeLayout;

  /**
   * load attempts the fetch up to this many times, moving to the next attempt only when an
   * IOException is thrown.
   */
  private static final int RETRY_COUNT = 3;
  /**
   * Jsoup timeout in milliseconds for each attempt, so three failed attempts can wait about nine
   * seconds in all.
   */
  private static final int READ_TIMEOUT = 3000;

  public HomeFragment() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Taken here because onCreateView, which runs after onCreate, already needs it for the layout
    // manager and the first load.
    context = getActivity().getApplicationContext();
  }


  @Override
  public View onCreateView(
      LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    rootView = inflater.inflate(R.layout.home_fragment_layout, container, false);
    // The container is cast to ViewPager, so this fragment must be placed directly in a ViewPager
    // or the cast throws ClassCastException.
    viewPager = (ViewPager) container;
    mRecyclerView = rootView.findViewById(R.id.my_recycler_view);
    mRecyclerView.setHasFixedSize(true);

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
    mRecyclerView.setLayoutManager(linearLayoutManager);

    // Only the fetch starts here; its result is applied in onPostExecute on the main thread, which
    // can only run after this method returns, so swipeLayout is set by then.
    findData("https://coolenjoy.net");

    swipeLayout = rootView.findViewById(R.id.swipe_container);
    if (swipeLayout != null) {
      swipeLayout.setOnRefreshListener(this);
      swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
          android.R.color.holo_green_light,
          android.R.color.holo_orange_light,
          android.R.color.holo_red_light);
    }

    return rootView;
  }

  public void findData(String url) {
    // Each call starts a separate task; if two overlap, each builds its own adapter and the one
    // that finishes last is shown.
    new HomeFragment.JsoupAsyncTask().execute(url);
  }

  /**
   * Runs on the background thread. Only the get call throws IOException, and it throws before
   * anything is added, so the result is either the parsed groups or empty when all attempts fail.
   */
  private List<HomeArticleGroup> load(String url) {
    Map allEntries;
    SharedPreferences prefs;
    // Each load fills its own list, handed to onPostExecute, so a second load never touches
    // the list an earlier one shows.
    List<HomeArticleGroup> homeArticleGroupList = new ArrayList<HomeArticleGroup>();

    prefs = context.getSharedPreferences("COOKIES", Context.MODE_PRIVATE);
    // Every stored entry is sent as a cookie; after logout clears the store, the page is fetched
    // without cookies.
    allEntries = prefs.getAll();

    for (int retry = 0; retry < RETRY_COUNT; retry++) {
      try {
        String userAgent = "Mozilla/5.0 (iPhone; CPU iPhone OS 13_2_3 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/13.0.3 Mobile/15E148 Safari/604.1";
        Document doc = Jsoup.connect(url).userAgent(userAgent).cookies(allEntries).timeout(READ_TIMEOUT).get();
        // Each matched block becomes one HomeArticleGroup, and its count drives the outer loop.
        Elements allLayoutRecent = doc.select("body > main > div.taa");

        int size = allLayoutRecent.size();
        Log.d("#log", "size : " + size);

        for(int i = 0; i < size; i++) {
          Elements list = allLayoutRecent.get(i).select("li");

          HomeArticleGroup homeArticleGroup = new HomeArticleGroup();
          // The selector lists child divs of all blocks in document order, so index i names block
          // i's header only when each block has exactly one child div.
          final Element eachGroup = doc.select("body > main > div.taa > div").get(i);
          homeArticleGroup.setGroupName(eachGroup.text());
          // The group link is the first anchor's href; with no anchor the link stays unset.
          if (eachGroup.select("a") != null && eachGroup.select("a").size() > 0) {
            homeArticleGroup.setGroupLink(eachGroup.select("a").get(0).attr("href"));
          }

          for(int j = 0; j < list.size(); j++) {
            Element eachArticle = list.select("li").get(j);

            Article articleElement = new Article();
            String href = eachArticle.select("a").attr("href");
            // Adding 9, the length of "bo_table=", leaves the query tail, e.g. href
            // "...?bo_table=free&wr_id=123" gives "free&wr_id=123", then boardId "free", and 4
            // plus 7 (the length of "&wr_id=") gives postId "123".
            String boardParams = href.substring(href.indexOf("bo_table=") + 9, href.length());

            String boardId = boardParams.substring(0, boardParams.indexOf("&"));
            String postId = boardParams.substring(boardParams.indexOf("&wr_id") + 7, boardParams.length());

            articleElement.setBoardId(boardId);
            articleElement.setLink("https://coolenjoy.net/bbs/" + boardId +"/" + postId);

            String title = eachArticle.select("a").text();
            // Text from the last '[' onward is cut, e.g. "Hello [3]" becomes "Hello "; a '[' at
            // index 0 is kept because the check needs an index above zero.
            final int bracketIndex = title.lastIndexOf("[");
            if (bracketIndex > 0) {
              title = title.substring(0, bracketIndex);
            }
            articleElement.setTitle(title);
            // Taken after the last "wr_id=", so with the example above id is also "123".
            String id = boardParams.substring(boardParams.lastIndexOf("wr_id=") + 6, boardParams.length());
            articleElement.setId(id);

            // Articles whose id comes out empty, such as an href ending in "wr_id=", are left out
            // of the group.
            if (!TextUtils.isEmpty(id)) {
              homeArticleGroup.addArticle(articleElement);
            }
          }
          homeArticleGroupList.add(homeArticleGroup);
        }
        // Leaves the retry loop after one full parse, so further attempts follow only an
        // IOException.
        break;
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return homeArticleGroupList;
  }

  @Override
  public void onRefresh() {
    // The no-argument Handler posts to the current thread's looper, here the main thread, so the
    // runnable runs there after 1000 ms.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        findData("https://coolenjoy.net");
        // No adapter yet while the first load runs; its onPostExecute builds one.
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        // The spinner is stopped at once here; onPostExecute stops it again when the new data
        // arrives.
        swipeLayout.setRefreshing(false);
      }
    }, 1000);
  }

  @Override
  public RecyclerView getRecyclerView() {
    return mRecyclerView;
  }

  /**
   * Takes one URL, runs load off the main thread and applies the groups on the main thread.
   */
  private class JsoupAsyncTask extends AsyncTask<String, Void, List<HomeArticleGroup>> {
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected List<HomeArticleGroup> doInBackground(String... params) {
      return load(params[0]);
    }

    @Override
    protected void onPostExecute(List<HomeArticleGroup> homeArticleGroupList) {
      // An empty result still replaces the adapter below, so the list is cleared while the
      // Snackbar message shows.
      if (homeArticleGroupList.isEmpty()) {
        Snackbar.make(rootView, "게시판 조회에 실패했습니다.", Snackbar.LENGTH_LONG).show();
      }
      mAdapter = new HomeCardAdapter(context, homeArticleGroupList);
      mRecyclerView.setAdapter(mAdapter);

      mAdapter.setOnItemClickListener(new HomeCardAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
        }
      });

      swipeLayout.setRefreshing(false);
    }
  }
}

/*
 * Shows one board's article list, or a search result within that board, by fetching each page's
 * HTML with Jsoup on a background AsyncTask and turning table rows into Article objects. onCreate
 * reads the board and optional search from the intent, builds searchQueryParams, wires swipe
 * refresh and the XRecyclerView load-more callback, then calls findData for page one; on the whole
 * board without a login it first tries a stored-account login. findData starts a JsoupAsyncTask
 * whose doInBackground runs load and whose onPostExecute appends the rows to articleList and
 * rebuilds the adapter. articleList, currentPage and recyclerViewState are shared by load-more,
 * refresh and the task; onRefresh swaps in a new articleList so results of tasks started earlier
 * are dropped. A broadcast sent after an article is posted or modified triggers a refresh.
 */
package io.talrevex.ezcooln;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.snackbar.Snackbar;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import io.talrevex.ezcooln.utils.BrowsingUtils;
import io.talrevex.ezcooln.utils.SharedPreferencesUtils;
import io.talrevex.ezcooln.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ArticleListActivity extends AppCompatActivity implements
                                                           SwipeRefreshLayout.OnRefreshListener {

  /**
   * Passed to Jsoup's timeout, which takes milliseconds, so each connection attempt gives up after
   * three seconds.
   */
  public static final int READ_TIMEOUT = 3000;
  private static final String TAG = "[ArticleList]";
  /**
   * Upper bound on connection attempts in load; if both attempts throw IOException, load returns
   * an empty list.
   */
  private static final int RETRY_COUNT = 2;
  private String query;
  private String queryOption;
  /**
   * Stays empty when there is no search; otherwise holds "?sfl=...&stx=..." and is appended after
   * the page part of every board URL.
   */
  private String searchQueryParams = "";
  private List<Map<String, String>> searchOptionList;
  private List<Article> articleList;
  /**
   * One-based page number; load-more increments it before building the URL, and onPostExecute
   * steps it back when a page brings no rows.
   */
  private int currentPage;
  private TextView title;
  private Button mErrorActionButton;
  private TextView mErrorTextView;
  private Board currentBoard;
  private Context context;
  private Toolbar toolbar;
  private SearchView searchView;
  private LoginManager loginManager;
  private View parentLayout;
  private SwipeRefreshLayout swipeLayout;
  /**
   * Captured when load-more fires and restored after the adapter is replaced, so the list keeps
   * its scroll position; onRefresh clears it.
   */
  private Parcelable recyclerViewState;
  private XRecyclerView recyclerView;
  /**
   * Registered in onCreate and unregistered in onDestroy; only the post-completed and
   * modify-completed message types cause a refresh, other types are ignored.
   */
  BroadcastReceiver mReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String brodCastMessageType = intent.getStringExtra("brodCastMessageType");
      if (brodCastMessageType.equals("articlePostCompleted") || brodCastMessageType.equals(
          "articleModifyCompleted")) {
        Toast.makeText(context, "게시글 목록을 새로고침합니다.", Toast.LENGTH_SHORT).show();
        onRefresh();
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_article_list);
    Utils.setupSlidr(this);
    toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    // Without a menuId extra the screen falls back to the free board's menu id.
    int menuId = getIntent().getIntExtra("menuId", Board.FREEBOARD.getMenuId());
    query = getIntent().getStringExtra("query");
    queryOption = getIntent().getStringExtra("queryOption");
    currentPage = 1;
    currentBoard = Board.findByMenuId(menuId);
    context = this;

    if (!TextUtils.isEmpty(query)) {
      // Only the query text is URL-encoded, the option goes in raw; for option "wr_subject" and
      // query "a b" this yields "?sfl=wr_subject&stx=a%20b".
      searchQueryParams = "?sfl=" + queryOption + "&stx=" + Uri.encode(query);
    }

    mErrorTextView = findViewById(R.id.error_text_view);
    // Must run before any findData, because each JsoupAsyncTask captures the current articleList
    // when it is constructed.
    initArticleList();
    registerReceiver(mReceiver, new IntentFilter(ManageConection.BROADCAST_FILTER));

    ActionBar actionbar = getSupportActionBar();
    if (actionbar != null) {
      actionbar.setDisplayHomeAsUpEnabled(true);
      actionbar.setDisplayShowTitleEnabled(false);
      actionbar.setDisplayShowCustomEnabled(true);

      // Customize action bar
      View actionBarView =
          LayoutInflater.from(this).inflate(R.layout.activity_article_list_actionbar, null);
      title = actionBarView.findViewById(R.id.article_list_custom_action_bar_title);

      if (TextUtils.isEmpty(query)) {
        title.setText(currentBoard.getName());
      } else {
        title.setText("검색어 : " + query);
      }

      actionbar.setCustomView(actionBarView);

      // remove margin between icon of action bar and left side of window
      ((Toolbar) actionBarView.getParent()).setContentInsetsAbsolute(0, 0);
    }

    // snackBar needs parent's view
    parentLayout = findViewById(android.R.id.content);

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView = findViewById(R.id.my_recycler_view);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(linearLayoutManager);
    // XRecyclerView's own pull-to-refresh is off because the SwipeRefreshLayout handles refresh;
    // that is why the listener's onRefresh below is empty.
    recyclerView.setPullRefreshEnabled(false);
    recyclerView.setLoadingMoreProgressStyle(2);
    recyclerView.setFootViewText("다음 목록 조회 중...", "더 이상 목록이 없습니다.");

    // Setup refresh listener which triggers new data loading
    swipeLayout = findViewById(R.id.swipe_container);
    if (swipeLayout != null) {
      swipeLayout.setOnRefreshListener(this);
      swipeLayout.setProgressBackgroundColorSchemeColor(
          context.getResources().getColor(R.color.primary_dark_material_dark));
      // Configure the refreshing colors
      swipeLayout.setColorSchemeResources(android.R.color.white);
    }

    recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
      @Override
      public void onRefresh() {
      }

      @Override
      public void onLoadMore() {
        // The whole board pages with a query parameter and other boards with a path segment: from
        // page 1, a regular board URL U becomes U + "/p2" + searchQueryParams, while the
        // whole-board URL gets "&page=2" appended.
        String param = currentBoard.isWholeBoard() ? "&page=" : "/p";
        String queryUrl = currentBoard.getUrl() + param + ++currentPage + searchQueryParams;
        findData(queryUrl);
        // Saved right after the task starts, before its rows arrive, so onPostExecute puts back
        // the position the user had when load-more fired.
        recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
      }
    });

    loginManager = LoginManager.getInstance(context);

    // on whole board
    // if user didn't login :
    //                    if user has stored credential then login via stored credential
    //                    else just show error message in recycler view
    // else whether whole board or not iff user logged in
    //                    find data from url according to current board that clicked previous activity
    if (currentBoard.isWholeBoard() && !loginManager.isLogin()) {
      if (loginManager.hasLocalStoredAccount()) {
        loginManager.loginWithLocalStoredAccount(true,
            new OnLoginCompleteListener() {
              @Override
              public void onLoginSuccessed() {
                findData(currentBoard.getUrl() + searchQueryParams);
              }

              @Override
              public void onLoginFailed() {
                Utils.toggleView(Utils.makeViewArrayList(recyclerView),
                    Utils.makeViewArrayList(mErrorTextView));
              }
            });
      } else {
        Utils.toggleView(Utils.makeViewArrayList(recyclerView),
            Utils.makeViewArrayList(mErrorTextView));
      }
    } else {
      findData(currentBoard.getUrl() + searchQueryParams);
    }
  }

  private void initArticleList() {
    articleList = new ArrayList<>();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.custom_article_list_menu, menu);
    MenuItem articleWrite = menu.findItem(R.id.articleWrite);
    MenuItem searchViewItem = toolbar.getMenu().findItem(R.id.menu_search);
    searchView = (SearchView) searchViewItem.getActionView();

    // Search and writing are hidden on the whole board and on a results screen, so a search never
    // runs inside another result; searchOptionList is only built when the search view is usable.
    if (currentBoard.isWholeBoard() || !TextUtils.isEmpty(query)) {
      searchViewItem.setVisible(false);
      articleWrite.setVisible(false);
    } else {
      initSearchOptions();
      searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(final String query) {
          Log.d(TAG, "textSubmit : " + query);
          // Collapses the search view before the option picker opens.
          searchView.onActionViewCollapsed();

          SimpleAdapter searchOptionAdapter =
              new SimpleAdapter(context, searchOptionList, R.layout.search_option_layout,
                  new String[] { "searchOptionName" }, new int[] { android.R.id.text1 });

          DialogPlus dialog = DialogPlus.newDialog(context)
              .setAdapter(searchOptionAdapter)
              .setGravity(Gravity.CENTER)
              .setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                  Log.d(TAG, item.toString());
                  // Each chosen option opens a new ArticleListActivity for the same board; its
                  // onCreate turns query and queryOption into searchQueryParams, and this screen
                  // stays on the back stack.
                  Intent intent = new Intent(context, ArticleListActivity.class);
                  intent.putExtra("menuId", currentBoard.getMenuId());
                  intent.putExtra("query", query);
                  // The clicked item is one of the searchOptionList maps, so the cast holds and
                  // the stored value becomes the sfl parameter.
                  intent.putExtra("queryOption", ((Map<String, String>) item).get("searchOptionValue"));
                  startActivity(intent);
                  dialog.dismiss();
                }
              })
              .setExpanded(false)
              .create();
          dialog.show();

          // Returning false leaves the SearchView's default submit handling in place.
          return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
          Log.d(TAG, "textChange : " + newText);
          return false;
        }
      });
    }

    return true;
  }

  /** Search option 리스트를 초기화한다. */
  private void initSearchOptions() {
    // Seven options in display order; the SimpleAdapter shows each "searchOptionName", and
    // "searchOptionValue" is what gets sent as sfl.
    searchOptionList = new ArrayList<>();

    Map<String, String> searchOption1 = new HashMap<>();
    searchOption1.put("searchOptionName", "제목");
    searchOption1.put("searchOptionValue", "wr_subject");
    searchOptionList.add(searchOption1);

    Map<String, String> searchOption2 = new HashMap<>();
    searchOption2.put("searchOptionName", "내용");
    searchOption2.put("searchOptionValue", "wr_content");
    searchOptionList.add(searchOption2);

    Map<String, String> searchOption3 = new HashMap<>();
    searchOption3.put("searchOptionName", "제목+내용");
    searchOption3.put("searchOptionValue", "wr_subject||wr_content");
    searchOptionList.add(searchOption3);

    Map<String, String> searchOption4 = new HashMap<>();
    searchOption4.put("searchOptionName", "회원아이디");
    searchOption4.put("searchOptionValue", "mb_id,1");
    searchOptionList.add(searchOption4);

    Map<String, String> searchOption5 = new HashMap<>();
    searchOption5.put("searchOptionName", "회원아이디(댓글포함)");
    searchOption5.put("searchOptionValue", "mb_id,0");
    searchOptionList.add(searchOption5);

    Map<String, String> searchOption6 = new HashMap<>();
    searchOption6.put("searchOptionName", "글쓴이");
    searchOption6.put("searchOptionValue", "wr_name,1");
    searchOptionList.add(searchOption6);

    Map<String, String> searchOption7 = new HashMap<>();
    searchOption7.put("searchOptionName", "글쓴이(댓글포함)");
    searchOption7.put("searchOptionValue", "wr_name,0");
    searchOptionList.add(searchOption7);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
      case R.id.articleWrite:
        // A logged-in user goes straight to the write screen; with no stored account the login
        // prompt appears; otherwise a stored-account login runs first and opens the write screen
        // only on success.
        if (loginManager.isLogin()) {
          Intent intent = new Intent(ArticleListActivity.this, ArticleWriteActivity.class);
          intent.putExtra("menuId", currentBoard.getMenuId());
          startActivity(intent);
        } else if (!loginManager.hasLocalStoredAccount()) {
          showLoginConfirm();
        } else {
          loginManager.loginWithLocalStoredAccount(true, new OnLoginCompleteListener() {
            @Override
            public void onLoginSuccessed() {
              Snackbar.make(parentLayout, "로그인 성공", Snackbar.LENGTH_SHORT).show();
              Intent intent = new Intent(ArticleListActivity.this, ArticleWriteActivity.class);
              intent.putExtra("menuId", currentBoard.getMenuId());
              startActivity(intent);
            }

            @Override
            public void onLoginFailed() {
              Snackbar.make(parentLayout, "로그인 실패", Snackbar.LENGTH_SHORT).show();
              showLoginConfirm();
            }
          });
        }
        return true;
      case R.id.customWebViewOpenWithAnother:
        // Opens the board's first page with the current search in the outside browser, not the
        // page currently scrolled to.
        BrowsingUtils.callOSBrowser(ArticleListActivity.this,
            currentBoard.getUrl() + searchQueryParams);
        return true;
      case R.id.customWebViewRefresh:
        onRefresh();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  private void showLoginConfirm() {
    // Confirming opens the login dialog; a successful login only shows a snackbar, so the user
    // taps write again to reach the write screen.
    new MaterialDialog.Builder(context).theme(Theme.DARK)
        .title("로그인을 하셔야 글작성이 가능합니다. 로그인 하시겠습니까?")
        .positiveText("확인")
        .negativeText("취소")
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(MaterialDialog dialog, DialogAction which) {
            loginManager.openLoginDialog(ArticleListActivity.this, new OnLoginCompleteListener() {
              @Override
              public void onLoginSuccessed() {
                Snackbar.make(parentLayout, "로그인 성공", Snackbar.LENGTH_SHORT).show();
              }

              @Override
              public void onLoginFailed() {
                Snackbar.make(parentLayout, "로그인 실패", Snackbar.LENGTH_SHORT).show();
              }
            });
          }
        })
        .show();
  }

  /**
   * @param url board page to load
   */
  public void findData(String url) {
    // A new task per call, since an AsyncTask instance can be executed only once; execute runs
    // tasks one at a time in the order they were started.
    new JsoupAsyncTask().execute(url);
  }

  private List<Article> load(String url) {
    // The page's rows; onPostExecute adds them to articleList on the main thread.
    List<Article> loaded = new ArrayList<>();
    // Every entry in the "COOKIES" preferences is sent as a cookie name and value; the cast
    // assumes each stored value is a String.
    SharedPreferences sharedPreferences = context.getSharedPreferences("COOKIES", Context.MODE_PRIVATE);
    Map<String, String> cookieMap = (Map<String, String>) sharedPreferences.getAll();
    Document doc;
    Elements elements;

    // A successful fetch breaks out after parsing, even when zero rows match; only an IOException
    // moves on to the next attempt.
    for (int count = 0; count < RETRY_COUNT; count++) {
      try {
        doc = Jsoup.connect(url)
            .userAgent(
                "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/50.0.2661.102 Safari/537.36")
            .cookies(cookieMap)
            .timeout(READ_TIMEOUT)
            .get();

        // The whole board and regular boards use different page layouts, so rows are found under
        // different table containers.
        if (Board.WHOLEBOARD == currentBoard) {
          elements = doc.select("#container2 > div > table > tbody > tr");
        } else {
          elements = doc.select("#fboardlist > div > table > tbody > tr");
        }

        int size = elements.size();
        Log.d("#log", "size : " + size);
        for (int idx = 0; idx < size; idx++) {
          // Picks, within the matched rows, those at sibling position idx+1, since nth-child is
          // one-based.
          Elements row = elements.select("tr:nth-child(" + (idx + 1) + ")");

          Article article = new Article();
          String link = "";
          String title = "";
          if (Board.WHOLEBOARD == currentBoard) {
            article.setCategory(row.select("td:nth-child(1)").text().trim());

            link = row.select("td:nth-child(3) > a").attr("href");
            article.setLink(link);

            title = row.select("td:nth-child(3) > a").text();
            // Cuts the title at the last comment label, e.g. "Hello댓글 3" becomes "Hello"; a label
            // at index 0 or no label leaves the title whole.
            int commentLabelIndex = title.lastIndexOf("댓글");
            if (commentLabelIndex > 0) {
              title = title.substring(0, commentLabelIndex);
            }
            article.setTitle(title);
          } else {
            article.setThumbnail(row.select("td.td_img > a > img").attr("src"));
            article.setCategory(row.select("td:nth-child(1)").text().trim());

            link = row.select("td.td_subject > a").attr("href");
            article.setLink(link);

            title = row.select("td.td_subject > a").text();
            int commentLabelIndex = title.lastIndexOf("댓글");
            if (commentLabelIndex > 0) {
              title = title.substring(0, commentLabelIndex);
            }
            article.setTitle(title);
          }
          // The id is the text after the last '/', e.g. a link ending in "/free/12345" gives
          // "12345"; a link with no '/' is used whole.
          String articleId = link.substring(link.lastIndexOf("/") + 1, link.length());
          article.setId(articleId);
          // Rows with an empty link or a link ending in '/' get an empty id and are skipped before
          // any further parsing.
          if (TextUtils.isEmpty(articleId)) {
            continue;
          }

          if (Board.WHOLEBOARD == currentBoard) {
            // Square brackets are stripped first, so "[5]" is passed on as "5".
            article.setCommentCount(CommonUtils.convertStringToInteger(
                row.select("td:nth-child(3) > a span:nth-child(1)")
                    .text()
                    .replaceAll("\\[|\\]", "")));
            article.setNickname(row.select("td.td_name > div > span > a").text());
          } else {
            article.setCommentCount(CommonUtils.convertStringToInteger(
                row.select("td.td_subject > a > span.cnt_cmt").text().replaceAll("\\[|\\]", "")));
            article.setReadCount(CommonUtils.convertStringToInteger(
                row.select("td:nth-child(5)").text()));
            article.setRecommendCount(CommonUtils.convertStringToInteger(
                row.select("td:nth-child(6) > div.list_good2 > b").text()));
            article.setPrice(row.select("td.td_won").text());
            String nickname = row.select("td.td_name.sv_use > span > a").text();
            // When the name cell has no link inside, the cell's own text is used as the nickname.
            if (TextUtils.isEmpty(nickname)) {
              nickname = row.select("td.td_name.sv_use").text();
            }
            article.setNickname(nickname);
          }
          article.setWriteDate(row.select("td.td_date").text());
          loaded.add(article);
        }
        break;
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return loaded;
  }

  @Override
  public void onRefresh() {
    // Runs after a one-second delay; a new articleList makes any task still running discard its
    // result, and page and scroll state go back to the start.
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        initArticleList();
        recyclerViewState = null;
        currentPage = 1;
        // findData only starts the task, so the spinner is turned on and off at once here;
        // onPostExecute also turns it off when the rows arrive.
        swipeLayout.setRefreshing(true);
        findData(currentBoard.getUrl() + searchQueryParams);
        swipeLayout.setRefreshing(false);
      }
    }, 1000);
  }

  @Override protected void onDestroy() {
    // Unregisters before super.onDestroy, matching the registerReceiver call in onCreate.
    unregisterReceiver(mReceiver);
    super.onDestroy();
  }

  /**
   * Fetches one page off the main thread and merges it into the list on the main thread.
   */
  private class JsoupAsyncTask extends AsyncTask<String, Void, List<Article>> {
    // The list this page belongs to; a refresh replaces articleList while a load may still run.
    private final List<Article> list = articleList;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    /**
     * @param args - url of the board page to load
     */
    @Override
    protected List<Article> doInBackground(String... args) {
      // Only the first argument is used; findData always passes exactly one URL.
      return load(args[0]);
    }

    @Override
    protected void onPostExecute(List<Article> loaded) {
      // A task created before the last refresh still holds the replaced list, so its page is
      // thrown away instead of being mixed into the new one.
      if (list != articleList) return;
      articleList.addAll(loaded);
      // articleList holds every page loaded so far, so this fires only when nothing at all has
      // been loaded. The retry loads the first page, so paging goes on from there.
      if (articleList.isEmpty()) {
        Snackbar.make(parentLayout, "게시판 조회에 실패했습니다.", Snackbar.LENGTH_LONG)
            .setAction("재시도", new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                currentPage = 1;
                findData(currentBoard.getUrl() + searchQueryParams);
              }
            })
            .show();
      }
      // Stepping currentPage back makes the next load-more ask for a page that brought nothing
      // again.
      if (loaded.isEmpty()) {
        currentPage--;
      }

      // A new adapter over the same articleList is set after every page, which resets the scroll
      // position, hence the restore below.
      ArticleListCardAdapter articleListCardAdapter =
          new ArticleListCardAdapter(context, articleList);

      recyclerView.setAdapter(articleListCardAdapter);
      articleListCardAdapter.setQuery(query);
      articleListCardAdapter.setOnItemClickListener(
          new ArticleListCardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
              // The listener's position runs one ahead of the list index; the range check ignores
              // clicks that fall outside articleList.
              int actualPosition = position - 1;
              if (actualPosition < 0 || actualPosition >= articleList.size()) return;

              Article clickedArticle = articleList.get(actualPosition);
              String articleUrl = clickedArticle.getLink();
              String articleId = clickedArticle.getId();
              // Records the article id as read, then redraws the whole list before opening the
              // article.
              SharedPreferencesUtils.articleReadStoreApply(context, articleId);
              recyclerView.getAdapter().notifyDataSetChanged();

              Intent intent = new Intent(context, ArticleReadActivity.class);
              intent.putExtra("url", articleUrl);
              intent.putExtra("nickname", clickedArticle.getNickname());
              intent.putExtra("title", clickedArticle.getTitle());
              intent.putExtra("board", currentBoard);
              intent.putExtra("boardId", currentBoard.getBoardId());
              startActivity(intent);
              overridePendingTransition(R.anim.slide_left_in, R.anim.slide_out_right);
            }
          });
      LinearLayoutManager linearLayoutManager =
          (LinearLayoutManager) recyclerView.getLayoutManager();
      linearLayoutManager.onRestoreInstanceState(
          recyclerViewState); // restore recycler view with updating state

      swipeLayout.setRefreshing(false);
      // Ends the footer's loading state so XRecyclerView can fire the next load-more.
      recyclerView.loadMoreComplete();
    }
  }
}

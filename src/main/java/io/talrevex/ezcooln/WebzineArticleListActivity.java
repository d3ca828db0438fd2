/*
 * Shows a board's webzine-style article list, or search results on that board, by scraping board
 * pages with Jsoup on a background AsyncTask and binding the parsed Article objects to an
 * XRecyclerView through ArticleListCardAdapter. onCreate reads the menu id, query and search
 * option from the launching intent and builds searchQueryParams. It then loads page 1, first
 * trying a stored-account login when the board is the whole board and no session exists. Scrolling
 * to the end appends further pages, while swipe refresh, the toolbar refresh item and a post or
 * modify broadcast replace articleList, reset the page counter and scroll state, and fetch page 1
 * again. A search submit starts a new instance of this activity carrying the query and the chosen
 * option.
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
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so the swipe gesture, the refresh menu item and
 * the broadcast receiver all go through the same onRefresh.
 */
public class WebzineArticleListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "[ArticleList]";
    /**
     * Milliseconds, passed to Jsoup's timeout for every page request.
     */
    public static final int READ_TIMEOUT = 3000;
    /**
     * load tries at most this many connections; two IOExceptions in a row end the loop with an
     * empty list.
     */
    private static final int RETRY_COUNT = 2;
    private XRecyclerView recyclerView;
    private Toolbar toolbar;
    private SearchView searchView;
    private Context context;
    /**
     * Shared with the adapter; a refresh assigns a new list instead of clearing it, which is how a
     * still-running task notices its result is stale.
     */
    private List<Article> articleList;
    private SwipeRefreshLayout swipeLayout; // 새로고침 레이아웃
    /**
     * Saved when a load-more starts and restored after each bind; a refresh sets it to null.
     */
    private Parcelable recyclerViewState;
    private Board currentBoard;
    private TextView mErrorTextView;
    private Button mErrorActionButton;
    private List<Map<String, String>> searchOptionList;
    private String query;
    /**
     * Empty unless a query was passed in, and appended to every board URL this activity builds.
     */
    private String searchQueryParams = "";
    /**
     * The 1-based page number last requested.
     */
    private int currentPage;
    private View parentLayout;
    private LoginManager loginManager;
    private TextView title;
    /**
     * The value of the chosen search option, sent as the sfl parameter.
     */
    private String queryOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);
        Utils.setupSlidr(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Without a menuId extra the free board is shown.
        int menuId = getIntent().getIntExtra("menuId", Board.FREEBOARD.getMenuId());
        query = getIntent().getStringExtra("query");
        queryOption = getIntent().getStringExtra("queryOption");
        currentPage = 1;

        currentBoard = Board.findByMenuId(menuId);

        boolean hasQuery = !TextUtils.isEmpty(query);

        // For example query "a b" with option "wr_subject" gives "?sfl=wr_subject&stx=a%20b"; only
        // the query is encoded, so an option such as "wr_subject||wr_content" goes in unchanged.
        if (hasQuery) {
            searchQueryParams = "?" + "sfl=" + queryOption  + "&stx=" + Uri.encode(query) ;
        }

        mErrorTextView= findViewById(R.id.error_text_view);
        // Must exist before any findData call, because each JsoupAsyncTask captures the current
        // list when it is constructed.
        articleList = new ArrayList<>();
        // 글 작성/수정 완료 알림 리시버 등록
        registerReceiver(mReceiver, new IntentFilter(ManageConection.BROADCAST_FILTER));

        ActionBar ab = getSupportActionBar();
        if(ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayShowCustomEnabled(true);

            // A custom title view replaces the default title; search results show the query
            // instead of the board name.
            View view =  LayoutInflater.from(WebzineArticleListActivity.this).inflate(R.layout.activity_article_list_actionbar, null);
            title = view.findViewById(R.id.article_list_custom_action_bar_title);
            if(!hasQuery)
                title.setText(currentBoard.getName());
            else
                title.setText("검색어 : " + query);
            ab.setCustomView(view);

            // The custom view's parent is the toolbar; zeroing its content insets removes the
            // start gap before the title.
            Toolbar parent = (Toolbar) view.getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }

        context = this;
        parentLayout = findViewById(android.R.id.content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView = findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Pull-to-refresh is left to the surrounding SwipeRefreshLayout, which is why the
        // XRecyclerView onRefresh below is empty.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreProgressStyle(2);

        // 새로고침
        swipeLayout = findViewById(R.id.swipe_container);
        if(swipeLayout != null) {
            swipeLayout.setOnRefreshListener(this);
            swipeLayout.setProgressBackgroundColorSchemeColor(context.getResources().getColor(R.color.primary_dark_material_dark));
            swipeLayout.setColorSchemeResources(android.R.color.white);
        }

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The page counter is incremented before the request is built, and onPostExecute
                // steps it back when the load brings nothing. For example, page 1
                // loaded, then a scroll to the end requests page 2 as url + "/p2" +
                // searchQueryParams.
                String param = currentBoard.isWholeBoard() ? "&page=" : "/p";
                findData(currentBoard.getUrl() + param + (++currentPage) + searchQueryParams);
                // Stored so onPostExecute can bring the list back to this scroll position after it
                // installs a new adapter.
                recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
            }
        });

        loginManager = LoginManager.getInstance(context);

        // The whole board is only loaded with a session; without one and without a stored account,
        // the list view and error text are passed to Utils.toggleView instead of loading.
        if(currentBoard.isWholeBoard() && !loginManager.isLogin()) {
            if(loginManager.hasLocalStoredAccount()) {
                loginManager.loginWithLocalStoredAccount(true, new OnLoginCompleteListener() {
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.custom_article_list_menu, menu);

        MenuItem articleWriteMenuItem = menu.findItem(R.id.articleWrite);
        MenuItem searchMenuItem = toolbar.getMenu().findItem(R.id.menu_search);
        searchView = (SearchView) searchMenuItem.getActionView();

        // 검색
        if(!currentBoard.isWholeBoard() && TextUtils.isEmpty(query)) {
            initSearchOptions();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(final String query) {
                    Log.d(TAG, "textSubmit : " + query);

                    // Collapses the search field before the option dialog opens.
                    searchView.onActionViewCollapsed();

                    // Each row shows the map's "searchOptionName" in text1.
                    SimpleAdapter simpleAdapter = new SimpleAdapter(WebzineArticleListActivity.this.context, searchOptionList, R.layout.search_option_layout,
                            new String[]{"searchOptionName"}, new int[]{android.R.id.text1});

                    DialogPlus dialogPlus = DialogPlus.newDialog(WebzineArticleListActivity.this.context)
                            .setAdapter(simpleAdapter)
                            .setGravity(Gravity.CENTER)
                            .setOnItemClickListener(new com.orhanobut.dialogplus.OnItemClickListener() {
                                @Override
                                public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                    Log.d(TAG, item.toString());
                                    // A search opens a new list activity instead of reloading this
                                    // one; the query comes from the submit callback's parameter.
                                    Intent intent = new Intent(context, WebzineArticleListActivity.class);
                                    intent.putExtra("menuId", currentBoard.getMenuId());
                                    intent.putExtra("query", query);
                                    // item is one of the maps from searchOptionList, so its
                                    // "searchOptionValue" becomes the new activity's queryOption.
                                    intent.putExtra("queryOption", ((Map<String, String>)item).get("searchOptionValue"));
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            })
                            .setExpanded(false)
                            .create();
                    dialogPlus.show();
                    // Returning false leaves SearchView's own submit handling in place.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    Log.d(TAG, "textChange : " + newText);
                    return false;
                }
            });
        } else {
            searchMenuItem.setVisible(false);
            articleWriteMenuItem.setVisible(false);
        }

        return true;
    }

    /**
     * Builds the seven search choices in dialog order: each map has a display name and the value
     * sent as sfl.
     */
    private void initSearchOptions() {
        searchOptionList = new ArrayList<>();
        Map<String, String> searchOption = new HashMap<>();
        searchOption.put("searchOptionName", "제목");
        searchOption.put("searchOptionValue", "wr_subject");
        searchOptionList.add(searchOption);

        searchOption = new HashMap<>();
        searchOption.put("searchOptionName", "내용");
        searchOption.put("searchOptionValue", "wr_content");
        searchOptionList.add(searchOption);

        searchOption = new HashMap<>();
        searchOption.put("searchOptionName", "제목+내용");
        searchOption.put("searchOptionValue", "wr_subject||wr_content");
        searchOptionList.add(searchOption);

        searchOption = new HashMap<>();
        searchOption.put("searchOptionName", "회원아이디");
        searchOption.put("searchOptionValue", "mb_id,1");
        searchOptionList.add(searchOption);

        searchOption = new HashMap<>();
        searchOption.put("searchOptionName", "회원아이디(덧글포함)");
        searchOption.put("searchOptionValue", "mb_id,0");
        searchOptionList.add(searchOption);

        searchOption = new HashMap<>();
        searchOption.put("searchOptionName", "글쓴이");
        searchOption.put("searchOptionValue", "wr_name,1");
        searchOptionList.add(searchOption);

        searchOption = new HashMap<>();
        searchOption.put("searchOptionName", "글쓴이(덧글포함)");
        searchOption.put("searchOptionValue", "wr_name,0");
        searchOptionList.add(searchOption);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.articleWrite:
                // Logged in: open the write screen at once; otherwise try the stored account and
                // open it on success, or ask the user to log in.
                if(loginManager.isLogin()) {
                    Intent intent = new Intent(WebzineArticleListActivity.this, ArticleWriteActivity.class);
                    intent.putExtra("menuId", currentBoard.getMenuId());
                    startActivity(intent);
                } else {
                    if(!loginManager.hasLocalStoredAccount()) {
                        showLoginConfirm();
                    } else {
                        loginManager.loginWithLocalStoredAccount(true, new OnLoginCompleteListener() {
                            @Override
                            public void onLoginSuccessed() {
                                Snackbar.make(parentLayout, "로그인 성공", Snackbar.LENGTH_SHORT).show();

                                Intent intent = new Intent(WebzineArticleListActivity.this, ArticleWriteActivity.class);
                                intent.putExtra("menuId", currentBoard.getMenuId());
                                startActivity(intent);
                            }

                            @Override
                            public void onLoginFailed() {
                                Snackbar.make(parentLayout, "로그인 실패", Snackbar.LENGTH_SHORT).show();
                                // A failed stored-account login falls back to the manual login
                                // prompt.
                                showLoginConfirm();
                            }
                        });
                    }
                }
                return true;

            case R.id.customWebViewOpenWithAnother:
                // Opens the first page, with any search parameters, in an external browser.
                BrowsingUtils.callOSBrowser(this, currentBoard.getUrl() + searchQueryParams);
                return true;

            case R.id.customWebViewRefresh:
                // Takes the same delayed reset path as a swipe.
                onRefresh();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * On a successful login only a snackbar is shown here, so the user taps write again to open
     * the editor.
     */
    private void showLoginConfirm() {
        new MaterialDialog.Builder(context)
                .theme(Theme.DARK)
                .title("로그인을 하셔야 글작성이 가능합니다. 로그인 하시겠습니까?")
                .positiveText("확인")
                .negativeText("취소")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        loginManager.openLoginDialog(WebzineArticleListActivity.this, new OnLoginCompleteListener() {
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
     * 게시판 페이지를 비동기로 불러와 Article 목록에 추가
     * @param url(문자열)
     */
    public void findData(String url) {
        // execute() queues tasks on AsyncTask's default serial executor, so page loads run one at
        // a time in call order.
        new JsoupAsyncTask().execute(url);
    }

    /**
     * Method for Jsoup Parsing
     * @param url
     */
    private List<Article> load(String url) {
        // The page's entries; onPostExecute adds them to articleList on the main thread.
        List<Article> loaded = new ArrayList<>();
        // Every entry stored under COOKIES is sent as a cookie; the cast assumes each stored value
        // is a String.
        SharedPreferences sharedPreferences = context.getSharedPreferences("COOKIES", Context.MODE_PRIVATE);
        Map<String, String> cookies  = (Map<String, String>) sharedPreferences.getAll();

        int i = 0;
        // The do-while makes the first attempt unconditional; a successful fetch breaks out, each
        // IOException counts one failure.
        do {
            try {
                //파싱할 주소 접속
                Document doc = Jsoup.connect(url)
                        .userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/50.0.2661.102 Safari/537.36")
                        .cookies(cookies)
                        .timeout(READ_TIMEOUT)
                        .get();

                // Each matching div is one article card.
                Elements elements = doc.select("#fboardlist > div.board-webzine");
                int elementCount = elements.size();
                Log.d("#log", "size : " + elementCount);

                for (int idx = 0; idx < elementCount; idx++) {
                    Element element = elements.get(idx);
                    Article article = new Article();
                    article.setItemViewType(ItemViewType.Webzine);

                    // Falls back to an image wrapped in a span when the direct link image has no
                    // src.
                    String thumbnail = element.select("div.webzine-boxes > div > div > div > a > img").attr("src");
                    if(TextUtils.isEmpty(thumbnail)) {
                        thumbnail = element.select("div.webzine-boxes > div > div > div > a > span > img").attr("src");
                    }
                    article.setThumbnail(thumbnail);

                    // Removes the listed profile-menu labels and turns each pair of whitespace
                    // characters into one space, so "a  b" becomes "a b".
                    String webzineInfos = element.select("div.webzine-boxes > div > div > div > ul.webzine-boxes-info > ul")
                            .text()
                            .replaceAll("쪽지보내기|홈페이지|자기소개|아이디로|검색|전체게시물|친구등록|차단등록", "")
                            .replaceAll("\\s\\s", " ");
                    // The last image in the info list, or "" when there is none.
                    Element webzineRatingImage = element.select("div.webzine-boxes > div > div > div > ul.webzine-boxes-info > ul > img").last();
                    String webzineRatingImageUrl = webzineRatingImage == null ? "" : webzineRatingImage.attr("src");
                    String webzineSummary = element.select("div.webzine-boxes > div > div > div > p").text();

                    article.setWebzineInfos(webzineInfos);
                    article.setWebzineRatingImageUrl(webzineRatingImageUrl);
                    article.setWebzineSummary(webzineSummary);

                    // A provisional nickname; it is replaced below by the name-link text.
                    String nickname = webzineInfos;

                    article.setNickname(nickname);

                    //카테고리
                    article.setCategory(element.select("td:nth-child(1)").text().trim());

                    //게시글 링크, 고유번호(wr_id) 획득
                    String href = element.select("div > div.col-sm-9.sm-margin-bottom-10 > h6 > strong > a").attr("href");
                    article.setLink(href);

                    //제목
                    String title = element.select("div > div.col-sm-9.sm-margin-bottom-10 > h6 > strong > a").text();
                    // Cuts the title at the last "댓글" label, so "Hello댓글3" becomes "Hello"; a
                    // title starting with the label (index 0) is kept whole.
                    int commentLabelIndex = title.lastIndexOf("댓글");
                    if(commentLabelIndex > 0) {
                        title = title.substring(0, commentLabelIndex);
                    }
                    article.setTitle(title);

                    //고유번호(wr_id)
                    String wr_id = href.substring(href.lastIndexOf("/") + 1, href.length());
                    article.setId(wr_id);

                    // Such a card is never added, even though its link and id are already set.
                    if (TextUtils.isEmpty(wr_id)) {
                        continue;
                    }

                    //댓글 숫자
                    String commentCount = element.select("div > div.col-sm-9.sm-margin-bottom-10 > h6 > strong > a > span.cnt_cmt").text().replaceAll("\\[|\\]", "");
                    article.setCommentCount(CommonUtils.convertStringToInteger(commentCount));

                    //조회수
                    String readCount = element.select("div > div.col-sm-9.sm-margin-bottom-10 > ul > ul > font:nth-child(4)").text();
                    article.setReadCount(CommonUtils.convertStringToInteger(readCount));

                    //추천수
                    String recommendCount = element.select("td:nth-child(6) > div.list_good2 > b").text();
                    article.setRecommendCount(CommonUtils.convertStringToInteger(recommendCount));

                    // Prefers the member link text and falls back to the name cell.
                    nickname = element.select("span.sv_wrap > a").text();
                    if(TextUtils.isEmpty(nickname)) {
                        nickname = element.select("td.td_name.sv_use").text();
                    }
                    article.setNickname(nickname);

                    //작성시간
                    String writeDate = element.select("ul > ul > font:nth-child(3)").text();
                    article.setWriteDate(writeDate);

                    // Reached only for cards with a non-empty id.
                    loaded.add(article);
                }

                // One successful fetch ends the retries even when it yields no cards.
                break;
            } catch (IOException e) {
                e.printStackTrace();
                i++;
            }
        } while(i < RETRY_COUNT);
        return loaded;
    }

    @Override
    public void onRefresh() {
        // The reset runs after 1000 ms; swapping in a new articleList makes tasks started before
        // it drop their results.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                articleList = new ArrayList<>();
                recyclerViewState = null;
                currentPage = 1;
                // findData returns at once, so the spinner is switched off right away here, and
                // onPostExecute switches it off again.
                swipeLayout.setRefreshing(true);
                findData(currentBoard.getUrl() + searchQueryParams);
                swipeLayout.setRefreshing(false);
            }
        }, 1000);
    }

    /**
     * Listens on ManageConection.BROADCAST_FILTER; types other than the post and modify
     * completions are ignored.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String brodCastMessageType = intent.getStringExtra("brodCastMessageType");

            if(brodCastMessageType.equals("articlePostCompleted") || brodCastMessageType.equals("articleModifyCompleted")) {
                Toast.makeText(context, "게시글 목록을 새로고침합니다.", Toast.LENGTH_SHORT).show();
                onRefresh();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private class JsoupAsyncTask extends AsyncTask<String, Void, List<Article>> {
        // The list this page belongs to; a refresh replaces articleList while a load may still run.
        private final List<Article> list = articleList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<Article> doInBackground(String... params) {
            // Runs off the main thread; load only reads preferences and the network and returns a
            // new list.
            return load(params[0]);
        }

        @Override
        protected void onPostExecute(List<Article> loaded) {
            if (list != articleList) return;
            articleList.addAll(loaded);
            // An empty list after the load shows a retry action. The retry always fetches the
            // first page of the current board or search, so paging goes on from there.
            if(articleList.isEmpty()) {
                Snackbar.make(parentLayout, "게시판 조회에 실패했습니다.", Snackbar.LENGTH_LONG)
                        .setAction("재시도", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This branch runs only when articleList is empty, so restarting
                                // at page 1 without a new list adds no duplicates.
                                currentPage = 1;
                                findData(currentBoard.getUrl() + searchQueryParams);
                            }
                        }).show();
            }
            // A page that brought nothing is asked for again by the next load-more.
            if (loaded.isEmpty()) {
                // For example page 3 returns nothing, currentPage goes back to 2, and the next
                // load-more asks for page 3 again.
                --currentPage;
            }

            // A new adapter over the whole list is installed after every load, which resets
            // scrolling; the saved state is restored below.
            ArticleListCardAdapter adapter = new ArticleListCardAdapter(context, articleList);
            recyclerView.setAdapter(adapter);
            adapter.setQuery(query);

            adapter.setOnItemClickListener(new ArticleListCardAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Adapter positions are offset by one from articleList indices, so position 1
                    // opens index 0; out-of-range positions do nothing.
                    int idx = position - 1;
                    if (idx >= 0 && idx < articleList.size()) {
                        Article article = articleList.get(idx);
                        String url = article.getLink();

                        // Marks the article read before opening it, and the redraw shows the read
                        // state in the list.
                        SharedPreferencesUtils.articleReadStoreApply(context, article.getId());
                        recyclerView.getAdapter().notifyDataSetChanged();

                        Intent intent = new Intent(context, ArticleReadActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("nickname", article.getNickname());
                        intent.putExtra("title", article.getTitle());
                        // Both the board id and the Board object go to the reader.
                        intent.putExtra("boardId", currentBoard.getBoardId());
                        intent.putExtra("board", currentBoard);
                        WebzineArticleListActivity.this.startActivity(intent);
                    }
                }
            });

            // Restores the state saved in onLoadMore; after a refresh it is null.
            recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
            swipeLayout.setRefreshing(false);
            // Tells XRecyclerView the load-more finished so the next scroll to the end can trigger
            // another one.
            recyclerView.loadMoreComplete();

        }
    }
}

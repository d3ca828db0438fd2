/*
 * Shows one forum article and its comments by fetching the article page with Jsoup and reading
 * fields out of its HTML, and lets the logged-in user post, edit, reply to and delete comments and
 * edit or delete the article. onCreate derives the board and article ids from the launch intent,
 * builds the article body as a header of the comment list, then calls findData, whose
 * ArticleReadAsyncTask runs load on a worker thread to fill the shared articleContent and renders
 * it in onPostExecute. Every write action runs its own AsyncTask that sends the cookies saved in
 * the COOKIES preferences, then calls findData(currentUrl) again on success to show the new state.
 * The fields currentCommentWriteMode and currentSelectedArticleComment carry the user's menu
 * choice into the next commentPost and are reset after a successful post. A broadcast receiver
 * registered for the whole life of the activity reloads the page when an article edit reports
 * completion.
 */
package io.talrevex.ezcooln;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import io.talrevex.ezcooln.ads.AdManager;
import io.talrevex.ezcooln.utils.BrowsingUtils;
import io.talrevex.ezcooln.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.sufficientlysecure.htmltextview.ClickableTableSpan;
import org.sufficientlysecure.htmltextview.DrawTableLinkSpan;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Implementing the refresh listener lets the swipe gesture, the refresh menu item and the
 * edit-complete broadcast all reach the same onRefresh path.
 */
public class ArticleReadActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Timeout in milliseconds for each article page fetch; load makes up to RETRY_COUNT attempts,
     * so a dead connection can cost roughly three of these before the failure snackbar appears.
     */
    public static final int READ_TIMEOUT = 3000;
    /**
     * Timeouts in milliseconds for the comment post and comment delete requests; each of those
     * requests is sent once, with no retry loop around it.
     */
    public static final int COMMENT_POST_READTIMEOUT = 10000;
    public static final int COMMENT_DELETE_READTIMEOUT = 10000;
    /**
     * Timeout in milliseconds for the single article delete request.
     */
    private static final int ARTICLE_DELETE_READTIMEOUT = 10000;
    /**
     * Number of fetch attempts in load; only an IOException moves on to the next attempt, and a
     * completed parse breaks out of the loop.
     */
    private static final int RETRY_COUNT = 3;

    /**
     * Sent as bo_table in every write and delete request; onCreate replaces the intent value with
     * the one parsed from the article URL when the article was opened from the all-boards list.
     */
    private String boardId;
    /**
     * Board passed in by the launching screen; onCreate only uses it to choose the label drawn for
     * table links.
     */
    private Board board;
    private View parentLayout;
    private LoginManager loginManager;
    private TextView title;
    private TextView nickname;
    private HtmlTextView content;
    private TextView writeDate;
    private XRecyclerView commentRecyclerView;
    private TextView commentLabel;
    private TextView refLink1;
    private TextView refLink2;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Single instance reused across reloads: load overwrites its fields on the worker thread, then
     * onPostExecute, the options menu and the copy-content action read them on the main thread.
     */
    private ArticleContent articleContent;
    private EditText commentWriteEditText;
    private Button commentWriteButton;
    /**
     * Decides the w field of the next comment post. The MODIFY and REPLY menu choices switch it, a
     * successful post sets it back to WRITE, and a failed post leaves it unchanged.
     */
    private CommentWriteMode currentCommentWriteMode = CommentWriteMode.WRITE;
    /**
     * Comment targeted by the next post, copy or delete, whose id goes out as comment_id; a fresh
     * empty ArticleComment stands for no chosen target.
     */
    private ArticleComment currentSelectedArticleComment = new ArticleComment();
    private View contentBody;
    /**
     * Sent as wr_id in comment posts and the article delete, and passed to the edit screen; set
     * once in onCreate from the URL.
     */
    private String articleId;
    /**
     * Last URL given to findData; reloads after writes, the refresh, share and copy-link actions,
     * and the external browser item all reuse it.
     */
    private String currentUrl;
    private Context context;
    /**
     * Divider under the article body, faded in once the fetched article has been rendered.
     */
    View contentBottomLine;

    /**
     * Spinner inside the custom action bar view; it stays null when the activity has no support
     * action bar.
     */
    private ProgressBar progressBar;

    /********************************************************************************************
     * LifeCycle
     ********************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_read);
        Utils.setupSlidr(this);
        // Kept so anonymous listeners, dialogs and the receiver callbacks below can use the
        // activity as a context.
        context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Hides the default home icon and title so only the custom view inflated below is
            // shown in the bar.
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);

            // Inflated without a parent; setCustomView below attaches it to the action bar.
            View v = LayoutInflater.from(this).inflate(R.layout.activity_article_content_actionbar, null);

            TextView actionBarTitle = v.findViewById(R.id.actionBarTitle);
            ImageButton closeButton = v.findViewById(R.id.closeButton);
            progressBar = v.findViewById(R.id.loadingProgressBar);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            actionBarTitle.setText(getResources().getString(R.string.article_list));
            actionBar.setCustomView(v);

            // After setCustomView the custom view's parent is the Toolbar; zeroing its content
            // insets lets the custom view start at the very left edge instead of after the default
            // inset.
            Toolbar parent = (Toolbar) v.getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }
        // The window content root is the anchor for every snackbar and supplies layout params when
        // the body header is inflated.
        parentLayout = findViewById(android.R.id.content);
        loginManager = LoginManager.getInstance(context);
        commentRecyclerView = findViewById(R.id.recyclerView);

        commentRecyclerView.setHasFixedSize(true);
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // attachToRoot is false because the body is handed to the recycler view as a header rather
        // than added to the content root.
        contentBody = layoutInflater.inflate(R.layout.content_article_read_content_body, (ViewGroup) parentLayout, false);

        // Making the article body a list header lets the article and its comments scroll as one;
        // the list's own pull-to-refresh is turned off because the surrounding SwipeRefreshLayout
        // handles refresh.
        commentRecyclerView.addHeaderView(contentBody);
        commentRecyclerView.setPullRefreshEnabled(false);

        AdView adView = contentBody.findViewById(R.id.adView);
        // The banner sits inside the header body, so it scrolls away with the article.
        AdManager.load(context, adView);

        // Title and nickname from the launching screen are shown at once, before the page arrives;
        // the fetched title later replaces the title text.
        Intent intent = new Intent(getIntent());
        String url = intent.getStringExtra("url");
        String nickname = intent.getStringExtra("nickname");
        String title = intent.getStringExtra("title");
        boardId = intent.getStringExtra("boardId");
        board = (Board) intent.getSerializableExtra("board");

        this.title = contentBody.findViewById(R.id.title);
        this.nickname = contentBody.findViewById(R.id.nickname);
        this.content = contentBody.findViewById(R.id.content);
        this.writeDate = contentBody.findViewById(R.id.writeDate);
        this.contentBottomLine = contentBody.findViewById(R.id.contentBottomLine);
        // Tables in the article HTML are replaced by a drawn link span; tapping it runs
        // ClickableTableSpanImpl, which opens that table on its own screen.
        this.content.setClickableTableSpan(new ClickableTableSpanImpl());

        DrawTableLinkSpan drawTableLinkSpan = new DrawTableLinkSpan();
        drawTableLinkSpan.setTextColor(ContextCompat.getColor(context, R.color.Color_Khaki));
        String drawTableLinkText;

        // Only the JIRUM board gets its own table-link label; every other board shares the default
        // label.
        switch (board) {
            case JIRUM:
                drawTableLinkText = "> 거래 조건 상세 보기 ( 클릭 )";
                break;
            default:
                drawTableLinkText = "> 데이터 테이블 보기 ( 클릭 )";
                break;
        }

        drawTableLinkSpan.setTableLinkText(drawTableLinkText);

        this.content.setDrawTableLinkSpan(drawTableLinkSpan);
        this.articleContent = new ArticleContent();

        // Articles opened from the all-boards list carry their board and article in the query
        // string: for a query of bo_table=free&wr_id=42, boardId becomes free and articleId 42. If
        // parsing throws, the error is only printed, boardId keeps the intent value and articleId
        // stays null.
        if (boardId.contains("new?all=1")) {
            try {
                Map<String, String> query = Utils.splitQuery(new URL(url));
                boardId = query.get("bo_table");
                articleId = query.get("wr_id");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // Otherwise the article id is the last path segment with any query cut off: for
            // board/123?page=2 the segment is 123?page=2 and articleId becomes 123. A URL with no
            // slash gives an empty id.
            if (url.lastIndexOf("/") >= 0) {
                articleId = url.substring(url.lastIndexOf("/") + 1, url.length());
                if (articleId.contains("?")) {
                    articleId = articleId.substring(0, articleId.indexOf("?"));
                }
            } else {
                articleId = "";
            }
        }

        this.title.setText(title);
        this.nickname.setText(nickname);
        // The date stays blank until the fetched page supplies one.
        this.writeDate.setText("");

        swipeLayout = findViewById(R.id.swipe_container);

        // The swipe container is optional in the layout; without it the refresh listener and
        // colors are simply not set.
        if (swipeLayout != null) {
            swipeLayout.setOnRefreshListener(this);
            swipeLayout.setProgressBackgroundColorSchemeColor(context.getResources().getColor(R.color.primary_dark_material_dark));
            swipeLayout.setColorSchemeResources(android.R.color.white);
        }

        commentLabel = contentBody.findViewById(R.id.commentLabel);
        refLink1 = contentBody.findViewById(R.id.refLink1);
        refLink2 = contentBody.findViewById(R.id.refLink2);

        // Registered before the first fetch so an edit finishing at any time during the activity's
        // life triggers a reload.
        registerReceiver(mReceiver, new IntentFilter(ManageConection.BROADCAST_FILTER));
        // The first fetch starts here; its onPostExecute runs on the main thread only after
        // onCreate returns, so the comment views looked up below are already set when the result
        // is rendered.
        findData(url);

        commentWriteEditText = findViewById(R.id.commentWriteEditText);
        commentWriteButton = findViewById(R.id.commentWriteButton);

        commentWriteEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes only the search action so it does nothing; the keyboard never posts a
                // comment, and other actions fall through to default handling.
                return actionId == EditorInfo.IME_ACTION_SEARCH;
            }
        });
        commentWriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three paths: a logged-in user posts at once; with a stored account, that account
                // is logged in first and the post follows on success; with neither, the login
                // prompt is shown and nothing is posted.
                if (!loginManager.isLogin()) {
                    if (!loginManager.hasLocalStoredAccount()) {
                        showLoginConfirm();
                    } else {
                        loginManager.loginWithLocalStoredAccount(true, new OnLoginCompleteListener() {
                            @Override
                            public void onLoginSuccessed() {
                                Snackbar.make(parentLayout, "로그인 성공", Snackbar.LENGTH_SHORT).show();
                                // commentPost reads the editor text, mode and target only now,
                                // after the login completes, so edits made while logging in are
                                // what gets sent.
                                commentPost(currentCommentWriteMode, articleId, currentSelectedArticleComment.getCommentId());
                            }

                            @Override
                            public void onLoginFailed() {
                                Snackbar.make(parentLayout, "로그인 실패", Snackbar.LENGTH_SHORT).show();
                                // A failed stored-account login falls back to the same manual
                                // login prompt as having no stored account.
                                showLoginConfirm();
                            }
                        });
                    }
                } else {
                    commentPost(currentCommentWriteMode, articleId, currentSelectedArticleComment.getCommentId());
                }
            }
        });
    }

    /**
     * Empty text shows a toast and sends nothing. Otherwise the text goes out as a new comment,
     * reply or edit according to commentWriteMode, with commentId sent as comment_id, and the page
     * reloads on success.
     */
    private void commentPost(final CommentWriteMode commentWriteMode, final String articleId, final String commentId) {
        String content = commentWriteEditText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(context, "덧글 내용을 입력해주세요", Toast.LENGTH_SHORT).show();
        } else {
            // Line breaks become HTML breaks, so the text a, newline, b is sent as a<br/>b; the
            // regex \n matches the newline character itself.
            final String finalComment = content.replaceAll("\\n", "<br/>");

            // The dialog cannot be dismissed by back or an outside tap, so it stays up until
            // onPostExecute dismisses it.
            final MaterialDialog progressDialog = new MaterialDialog.Builder(this)
                    .theme(Theme.DARK)
                    .cancelable(false)
                    .content(currentCommentWriteMode == CommentWriteMode.UPDATE ? "덧글을 수정 중 입니다." : "덧글을 등록 중 입니다.")
                    .progress(true, 0)
                    .show();

            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    try {

                        // Every entry in the COOKIES preferences is sent as a cookie; the
                        // unchecked cast below requires all stored values to be strings.
                        SharedPreferences preferences = getApplicationContext().getSharedPreferences("COOKIES", Context.MODE_PRIVATE);
                        Map<String, ?> cookies = preferences.getAll();
                        Map<String, String> formDataParams = new HashMap<>();
                        // The form carries the write mode code, article id, converted text, board
                        // id and target comment id in one POST.
                        formDataParams.put("w", commentWriteMode.getCode());
                        formDataParams.put("wr_id", articleId);
                        formDataParams.put("wr_content", finalComment);
                        formDataParams.put("bo_table", boardId);
                        formDataParams.put("comment_id", commentId);

                        // Only an IOException counts as failure; with Jsoup's default settings an
                        // HTTP error status throws one, while any successful response counts as
                        // posted whatever its body says.
                        Jsoup.connect("https://coolenjoy.net/bbs/write_comment_update.php")
                                .userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/50.0.2661.102 Safari/537.36")
                                .data(formDataParams)
                                .cookies((Map<String, String>) cookies)
                                .timeout(COMMENT_POST_READTIMEOUT)
                                .method(Connection.Method.POST)
                                .execute();

                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean posted) {
                    progressDialog.dismiss();
                    // On failure the text, mode and target stay for another try.
                    if (!posted) {
                        Toast.makeText(getApplication(), currentCommentWriteMode == CommentWriteMode.UPDATE ? "덧글 수정 실패" : "덧글 등록 실패", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(getApplication(), currentCommentWriteMode == CommentWriteMode.UPDATE ? "덧글 수정 완료" : "덧글 등록 완료", Toast.LENGTH_SHORT).show();
                    // This reset runs only on success, so the next post becomes a plain new
                    // comment with no target.
                    currentSelectedArticleComment = new ArticleComment();
                    currentCommentWriteMode = CommentWriteMode.WRITE;
                    commentWriteEditText.setText("");
                    // Reloads the same URL so the new or edited comment appears in a freshly built
                    // list.
                    findData(currentUrl);
                }
            }.execute();
        }
    }

    /**
     * A successful login here only shows a snackbar; the comment is not sent until the user taps
     * the post button again.
     */
    private void showLoginConfirm() {
        new MaterialDialog.Builder(context)
                .theme(Theme.DARK)
                .title("로그인을 하셔야 글작성이 가능합니다. 로그인 하시겠습니까?")
                .positiveText("확인")
                .negativeText("취소")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        loginManager.openLoginDialog(context, new OnLoginCompleteListener() {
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

    public void findData(String url) {
        // Recording the URL before starting the task lets the retry snackbar and every later
        // reload reuse it. Each call starts a new ArticleReadAsyncTask; calls made while one is
        // still running are not merged.
        this.currentUrl = url;
        new ArticleReadAsyncTask().execute(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registered once in onCreate.
        unregisterReceiver(mReceiver);
        // Blanks the header text views as the activity goes away.
        clearBody();
    }

    /**
     * Only the text views are blanked; the comment list, links and articleContent keep their
     * values.
     */
    public void clearBody() {
        title.setText("");
        nickname.setText("");
        writeDate.setText("");
        content.setText("");
    }

    // 게시글 데이터 조회
    private void load(String url) {
        // Runs on the AsyncTask worker thread. Each attempt fetches and parses the whole page; an
        // IOException starts the next attempt, and after RETRY_COUNT failures articleContent keeps
        // whatever it held before, which onPostExecute checks through its content.
        Document doc;
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("COOKIES", Context.MODE_PRIVATE);
        Map<String, ?> cookies = preferences.getAll();

        for (int i = 0; i < RETRY_COUNT; i++) {
            try {
                // Each attempt sends the saved cookies, a desktop browser user agent and the site
                // referrer.
                doc = Jsoup.connect(url)
                        .userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/50.0.2661.102 Safari/537.36")
                        .referrer("https://coolenjoy.net/")
                        .cookies((Map<String, String>) cookies)
                        .timeout(READ_TIMEOUT)
                        .get();

                // Article fields are read inside the #bo_v block, while comments further down are
                // read from the whole document.
                Elements itemBody = doc.select("#bo_v");

                // The writer's user id is the last path segment of the writer link: an href ending
                // in member/abc gives abc. An empty or slash-free href gives the whole string,
                // since lastIndexOf returns -1 and the substring starts at 0.
                Elements writer = itemBody.select("#bo_v_atc > div:nth-child(6) > table > tbody > tr:nth-child(1) > td:nth-child(1) > a");
                String userIdHref = writer.attr("href");
                String userId = userIdHref.substring(userIdHref.lastIndexOf("/") + 1, userIdHref.length());
                articleContent.setUserId(userId);

                // The nickname is taken from the linked span when it has text; with no link text
                // the whole second strong element of the info line is used.
                Elements nickNameElements = itemBody.select("#bo_v_info > strong:nth-child(2) > span > a");
                String nickNameText = nickNameElements.text();
                if (TextUtils.isEmpty(nickNameText)) {
                    nickNameElements = itemBody.select("#bo_v_info > strong:nth-child(2)");
                }

                nickNameText = nickNameElements.text();
                articleContent.setNickname(nickNameText);

                Elements titleElements = itemBody.select("#bo_v_title");
                articleContent.setTitle(titleElements.text());
                // The write date is the text of the fourth child of the info line, kept as shown
                // on the page.
                Elements writeDateElements = itemBody.select("#bo_v_info > strong:nth-child(4)");
                String writeDateText = writeDateElements.text();
                articleContent.setWriteDate(writeDateText);
                // The table block is placed before the body HTML, so tables render above the text
                // and receive the table-link span.
                String tableHtml = itemBody.select("#bo_v_atc > table").html();
                String contentHtml = itemBody.select("#bo_v_con").html();

                String fullContent = tableHtml + contentHtml;
                articleContent.setContent(fullContent);

                // Each list item of the link block yields one RefLink with the anchor's href as
                // URL and its strong text as label; an empty block gives an empty list.
                Elements refLinkElements = itemBody.select("#bo_v_link > ul > li");
                List<RefLink> refLinkList = new ArrayList<>();
                for (Element e : refLinkElements) {
                    String href = e.select("a").attr("href");
                    String label = e.select("a > strong").text();
                    RefLink refLink = new RefLink();
                    refLink.setLabel(label);
                    refLink.setUrl(href);
                    refLinkList.add(refLink);
                }
                articleContent.setRefLinkList(refLinkList);

                // Each top-level article under #bo_vc becomes one ArticleComment, in page order.
                Elements commentElements = doc.select("#bo_vc >  article");
                List<ArticleComment> commentList = new ArrayList<>();
                for (int j = 0; j < commentElements.size(); j++) {
                    ArticleComment articleComment = new ArticleComment();
                    Element element = commentElements.get(j);
                    String commentUserIdHref = element.select("header > div.vcmt_img > p > a").attr("href");
                    String commentUserId;
                    String commentNickname;
                    // No field of the page is read into commentName; it is stored as an empty
                    // string.
                    String commentName = "";

                    // Profile links come in two forms: with mb_id= the id is the text after the
                    // last equals sign, as ?mb_id=abc giving abc; otherwise it is the last path
                    // segment.
                    if (commentUserIdHref.contains("mb_id=")) {
                        commentUserId = commentUserIdHref.substring(commentUserIdHref.lastIndexOf("=") + 1);
                    } else {
                        commentUserId = commentUserIdHref.substring(commentUserIdHref.lastIndexOf("/") + 1);
                    }

                    Elements commentNicknameElements = element.select("header > div.vcmt_name > span.sv_wrap > a");
                    commentNickname = commentNicknameElements.text();

                    if (TextUtils.isEmpty(commentNickname)) {
                        commentNicknameElements = element.select("header > div.vcmt_name > h1");
                        String name = commentNicknameElements.text();
                        // When there is no nickname link, the header text has the form "<name>님의
                        // ..." and the name is the text before "님의". Without that marker the
                        // whole header text is the name.
                        int nameEnd = name.indexOf("님의");
                        commentNickname = nameEnd < 0 ? name : name.substring(0, nameEnd);
                    }

                    String commentContent;
                    // The raw comment text sits in a textarea; running it through Html.fromHtml
                    // decodes entities and drops tags. API 24 and above need the mode flag, older
                    // versions use the one-argument form.
                    String textareaHtml = element.select("header > div.vcmt_content_wrp > textarea").html();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        commentContent = Html.fromHtml(textareaHtml, Html.FROM_HTML_MODE_LEGACY).toString();
                    } else {
                        commentContent = Html.fromHtml(textareaHtml).toString();
                    }

                    Elements commentWriteDateElements = element.select("header > div.vcmt_name > span.bo_vc_hdinfo > time");
                    // The machine-readable datetime attribute is used rather than the displayed
                    // time text.
                    String commentWriteDate = commentWriteDateElements.attr("datetime");

                    Elements profileImageUrlElements = element.select("header > div.vcmt_img > p > a > img");
                    String profileImageUrl = profileImageUrlElements.attr("src");

                    // The recommend count is the number shown on the good button, converted by
                    // CommonUtils.
                    Integer recommendCount = CommonUtils.convertStringToInteger(element.select("#good_button > strong").text());

                    // The comment id is the element id with c_ removed, so c_123 becomes 123;
                    // replace removes every occurrence of c_, not only a leading one.
                    Elements replyElements = element.select("article.cooln_cm > article");
                    String commentId = replyElements.attr("id").replace("c_", "");

                    Elements marginElements = element.select("article.cooln_cm > article > article");
                    String marginStyle = marginElements.attr("style");
                    // Nesting depth comes from the inline style: margin-left:40px; sets a left
                    // margin of 40. With no match the comment keeps its default margin.
                    Pattern pattern = Pattern.compile("margin-left:([0-9]+)px;");
                    Matcher matcher = pattern.matcher(marginStyle);
                    if (matcher.find()) {
                        if (matcher.groupCount() >= 1) {
                            articleComment.setLeftMargin(Integer.parseInt(matcher.group(1)));
                        }
                    }

                    articleComment.setUserId(commentUserId);
                    articleComment.setNickname(commentNickname);
                    articleComment.setName(commentName);
                    articleComment.setContent(commentContent);
                    articleComment.setWriteDate(commentWriteDate);
                    articleComment.setProfileImageUrl(profileImageUrl);
                    articleComment.setRecommendCount(recommendCount);
                    // Marks comments written by the article's author by comparing their user id
                    // with the writer id parsed above.
                    articleComment.setArticleWriter(commentUserId.equals(userId));

                    articleComment.setCommentId(commentId);
                    commentList.add(articleComment);
                }

                this.articleContent.setCommentList(commentList);
                // Rebuilds the options menu so the edit and delete items reflect the writer id
                // just parsed.
                invalidateOptionsMenu();
                // A completed parse ends the retry loop; only a thrown IOException reaches the
                // next attempt.
                break;
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /*********************************************************************************************
     * SwipeRefreshLayout
     ********************************************************************************************/
    @Override
    public void onRefresh() {
        // Waits one second, stops the spinner, then reloads; the new task's onPreExecute turns the
        // spinner on again for the actual fetch.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
                findData(currentUrl);
            }
        }, 1000);
    }

    /*********************************************************************************************
     * ActionBar
     ********************************************************************************************/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.custom_article_read_menu, menu);

        // Edit and delete appear only when articleContent reports the logged-in user may delete
        // it; before the first load finishes this is decided on an empty article, and load
        // rebuilds the menu afterwards.
        if (articleContent.isDeletable(loginManager.getLoginUserId())) {
            // Ids 1000 and 1001 are matched by value in onOptionsItemSelected.
            menu.add(0, 1000, 0, "게시글 수정")
                    .setIcon(R.drawable.ic_edit_black_24dp)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            menu.add(0, 1001, 0, "게시글 삭제")
                    .setIcon(R.drawable.ic_delete_black_24dp)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            case 1000:
                // Opens the write screen in update mode, seeded with the shown title and the
                // body's rendered plain text rather than its HTML.
                Intent modifyIntent = new Intent(this, ArticleWriteActivity.class);
                modifyIntent.putExtra("category", articleContent.getCategory());
                modifyIntent.putExtra("subject", title.getText().toString());
                modifyIntent.putExtra("oldContent", content.getText().toString());
                modifyIntent.putExtra("articleId", articleId);
                // The menu id comes from looking up the current boardId, which may have been
                // replaced from the URL in onCreate.
                modifyIntent.putExtra("menuId", Board.findByBoardId(boardId).getMenuId());
                modifyIntent.putExtra("mode", "update");
                startActivity(modifyIntent);
                return true;
            case 1001:
                // Asks for confirmation first; only the positive button sends the delete request.
                new MaterialDialog.Builder(context)
                        .theme(Theme.DARK)
                        .title("게시글을 삭제하시겠습니까?")
                        .positiveText("확인")
                        .negativeText("취소")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                final MaterialDialog progressDialog = new MaterialDialog.Builder(ArticleReadActivity.this)
                                        .theme(Theme.DARK)
                                        .cancelable(false)
                                        .content("게시글을 삭제중입니다.")
                                        .progress(true, 0)
                                        .show();

                                new AsyncTask<Void, Void, Boolean>() {
                                    @Override
                                    protected Boolean doInBackground(Void... voids) {
                                        try {
                                            SharedPreferences preferences = getApplicationContext().getSharedPreferences("COOKIES", Context.MODE_PRIVATE);
                                            Map<String, ?> cookies = preferences.getAll();
                                            // This GET request deletes the article. On failure
                                            // the screen stays open.
                                            Jsoup.connect("https://coolenjoy.net/delete")
                                                    .userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/50.0.2661.102 Safari/537.36")
                                                    .data("bo_table", boardId, "wr_id", articleId)
                                                    .cookies((Map<String, String>) cookies)
                                                    .timeout(ARTICLE_DELETE_READTIMEOUT)
                                                    .method(Connection.Method.GET)
                                                    .execute();

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            return false;
                                        }
                                        return true;
                                    }

                                    @Override
                                    protected void onPostExecute(Boolean deleted) {
                                        progressDialog.dismiss();
                                        if (!deleted) {
                                            Toast.makeText(getApplication(), "게시글 삭제 실패", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        Toast.makeText(getApplication(), "게시글 삭제 완료", Toast.LENGTH_SHORT).show();
                                        // Closes the screen after a successful delete, since the
                                        // article is gone.
                                        finish();
                                    }
                                }.execute();
                            }
                        })
                        .show();
                return true;
            case android.R.id.home:
                finish();
                return true;
            case R.id.customWebViewShare:
                // Sends the shown title and the current URL through the system share chooser.
                share();
                return true;
            case R.id.customWebViewCopy:
                // customWebViewCopy copies the page URL, while customWebViewCopyToClipboard below
                // copies the article's stored HTML content.
                copyToClipboard();
                return true;
            case R.id.customWebViewRefresh:
                onRefresh();
                return true;
            case R.id.customWebViewOpenWithAnother:
                // Opens the current URL in a browser outside the app.
                BrowsingUtils.callOSBrowser(this, currentUrl);
                return true;
            case R.id.customWebViewCopyToClipboard:
                Utils.copyToClipboard(context, articleContent.getContent());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The title goes out as the subject and the URL as the body text, through a chooser titled
     * with the share label.
     */
    private void share() {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title.getText());
        shareIntent.putExtra(Intent.EXTRA_TEXT, currentUrl);
        startActivity(Intent.createChooser(shareIntent, "공유하기"));
    }

    /*********************************************************************************************
     * ClipBoard
     ********************************************************************************************/
    @SuppressWarnings("deprecation")
    private void copyToClipboard() {
        // Before Honeycomb only the older text clipboard exists; later versions set a plain-text
        // ClipData instead.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(currentUrl);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", currentUrl);
            clipboard.setPrimaryClip(clip);
        }
        // Either branch confirms the copied link with the same snackbar.
        Snackbar.make(parentLayout, "링크가 복사되었습니다.", Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Reacts only to the articleModifyCompleted message type by refreshing the page; any other
     * type is ignored.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String brodCastMessageType = intent.getStringExtra("brodCastMessageType");
            if (brodCastMessageType.equals("articleModifyCompleted")) {
                Toast.makeText(context, "게시글 수정이 완료되어 새로고침합니다.", Toast.LENGTH_SHORT).show();
                onRefresh();
            }
        }
    };

    /**
     * Loads a URL off the main thread and renders the result; the spinner is on from onPreExecute
     * until each exit of onPostExecute.
     */
    private class ArticleReadAsyncTask extends AsyncTask<String, Void, Void> {
        private long startTime;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            swipeLayout.setRefreshing(true);
        }

        @Override
        protected Void doInBackground(String... params) {
            startTime = System.currentTimeMillis();
            load(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Empty content is the failure signal; the snackbar's retry action calls findData
            // again with the same URL.
            if (TextUtils.isEmpty(articleContent.getContent())) {
                Snackbar.make(parentLayout, "게시글 조회에 실패했습니다.", Snackbar.LENGTH_LONG)
                        .setAction("재시도", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                findData(currentUrl);
                            }
                        }).show();
                swipeLayout.setRefreshing(false);
                return;
            }
            // The fetched title replaces the one from the intent, without its category text.
            title.setText(articleContent.getTitleExcludeCategoryText());

            // The image getter is given the activity, the target view and the site's base address;
            // its load-complete callback does nothing.
            content.setHtml(articleContent.getContent(), new HtmlImageGetter(ArticleReadActivity.this, content, "https://coolenjoy.net", new OnImageLoadCompleteListener() {
                @Override
                public void onImageLoadComplete() {
                }
            }));

            content.setVisibility(View.VISIBLE);
            Animation animationFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_medium);
            content.setAnimation(animationFadeIn);

            writeDate.setText(articleContent.getWriteDate());
            content.setVisibility(View.VISIBLE);
            animationFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_medium);
            content.setAnimation(animationFadeIn);

            contentBottomLine.setVisibility(View.VISIBLE);
            contentBottomLine.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_medium));
            List<ArticleComment> commentList = articleContent.getCommentList();
            // A new adapter is built on every load with the login id, so comment permissions
            // follow the current login.
            CommentListCardAdapter adapter = new CommentListCardAdapter(ArticleReadActivity.this, commentList, loginManager.getLoginUserId());
            commentRecyclerView.setAdapter(adapter);
            // With zero comments the label invites a first comment; otherwise it shows the count,
            // so five comments show the comment label with 5.
            commentLabel.setText(commentList.size() == 0 ? "여기를 터치해서 첫 댓글을 남겨주세요." : "덧글 " + commentList.size());
            // Tapping the label focuses the comment editor and raises the keyboard for it.
            commentLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentWriteEditText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(commentWriteEditText, 0);
                }
            });

            // Only two link slots exist: the first link fills refLink1 and each later one fills
            // refLink2 in turn, so with three links refLink2 ends up showing the third. Slots are
            // only made visible here, never hidden again.
            if (!articleContent.getRefLinkList().isEmpty()) {
                for (int i = 0; i < articleContent.getRefLinkList().size(); i++) {
                    final RefLink refLink = articleContent.getRefLinkList().get(i);
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BrowsingUtils.callOSBrowser(context, refLink.getUrl());
                        }
                    };

                    if (i == 0) {
                        refLink1.setVisibility(View.VISIBLE);
                        refLink1.setText(refLink.getLabel());
                        refLink1.setOnClickListener(onClickListener);
                    } else {
                        refLink2.setVisibility(View.VISIBLE);
                        refLink2.setText(refLink.getLabel());
                        refLink2.setOnClickListener(onClickListener);
                    }
                }
            }

            adapter.setOnItemCommentMenuClickListener(new CommentListCardAdapter.OnItemCommentMenuClickListener() {
                @Override
                public void onCommentMenuItemClick(View view, int position) {
                    // Adapter positions are two ahead of the comment list index, so position 2
                    // selects the first comment, index 0.
                    currentSelectedArticleComment = commentList.get(position - 2);

                    // Options follow permissions: copy always, edit if modifiable by the login id,
                    // reply when logged in, delete if deletable. Each map's commentOptionValue is
                    // what the switch below matches.
                    List<Map<String, String>> list = new ArrayList<>();
                    Map<String, String> item;
                    item = new HashMap<String, String>();
                    item.put("commentOptionName", "복사" );
                    item.put("commentOptionValue", "COPY");
                    list.add(item);

                    if (currentSelectedArticleComment.isModifiable(loginManager.getLoginUserId())) {
                        item = new HashMap<String, String>();
                        item.put("commentOptionName", "수정" );
                        item.put("commentOptionValue", "MODIFY");
                        list.add(item);
                    }

                    if (loginManager.isLogin()) {
                        item = new HashMap<String, String>();
                        item.put("commentOptionName", "답글" );
                        item.put("commentOptionValue", "REPLY");
                        list.add(item);
                    }

                    if (currentSelectedArticleComment.isDeletable(loginManager.getLoginUserId())) {
                        item = new HashMap<String, String>();
                        item.put("commentOptionName", "삭제" );
                        item.put("commentOptionValue", "DEL");
                        list.add(item);
                    }

                    // Shows each option's name in text1 of the option row layout, in the order
                    // built above.
                    SimpleAdapter adapter = new SimpleAdapter(context,
                            list,
                            R.layout.search_option_layout,
                            new String[] {"commentOptionName"} ,
                            new int[] {android.R.id.text1});

                    DialogPlus dialog = DialogPlus.newDialog(context)
                            .setAdapter(adapter)
                            .setGravity(Gravity.BOTTOM)
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                    // Dispatches on the value stored with the tapped option, not
                                    // on its position.
                                    String commentOptionValue = ((HashMap<String, String>) item).get("commentOptionValue");
                                    switch (commentOptionValue) {
                                        case "COPY":
                                            Utils.copyToClipboard(context, currentSelectedArticleComment.getContent());
                                            // Copying ends the selection, so a later post is not
                                            // aimed at this comment.
                                            currentSelectedArticleComment = new ArticleComment();
                                            dialog.dismiss();
                                            break;
                                        case "MODIFY":
                                            dialog.dismiss();
                                            // Switches the next post to UPDATE and preloads the
                                            // comment text without the app footer; the selected
                                            // comment stays the target until a successful post
                                            // resets it.
                                            currentCommentWriteMode = CommentWriteMode.UPDATE;
                                            commentWriteEditText.setText(currentSelectedArticleComment.getContentWithoutAppFooter());
                                            commentWriteEditText.requestFocus();
                                            break;
                                        case "REPLY":
                                            dialog.dismiss();
                                            // Keeps the selected comment as the reply target and
                                            // leaves the editor text as it is.
                                            currentCommentWriteMode = CommentWriteMode.REPLY;
                                            commentWriteEditText.requestFocus();
                                            break;
                                        case "DEL":
                                            // Deletability is checked again before asking for
                                            // confirmation.
                                            if (currentSelectedArticleComment.isDeletable(loginManager.getLoginUserId())) {
                                                new MaterialDialog.Builder(context)
                                                        .theme(Theme.DARK)
                                                        .title("삭제하시겠습니까?")
                                                        .positiveText("예")
                                                        .negativeText("아니오")
                                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                            @Override
                                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                                                final MaterialDialog progressDialog =  new MaterialDialog.Builder(ArticleReadActivity.this)
                                                                        .theme(Theme.DARK)
                                                                        .cancelable(false)
                                                                        .content("덧글을 삭제중입니다.")
                                                                        .progress(true, 0)
                                                                        .show();


                                                                new AsyncTask<Void, Void, Boolean>() {
                                                                    @Override
                                                                    protected Boolean doInBackground(Void... voids) {
                                                                        try {

                                                                            SharedPreferences preferences = getApplicationContext().getSharedPreferences("COOKIES", Context.MODE_PRIVATE);
                                                                            Map<String, ?> cookies = preferences.getAll();

                                                                            Jsoup.connect("https://coolenjoy.net/bbs/delete_comment.php")
                                                                                    .userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/50.0.2661.102 Safari/537.36")
                                                                                    .data("bo_table", boardId, "comment_id", currentSelectedArticleComment.getCommentId())
                                                                                    .cookies((Map<String, String>) cookies)
                                                                                    .timeout(COMMENT_DELETE_READTIMEOUT)
                                                                                    .method(Connection.Method.GET)
                                                                                    .execute();

                                                                        } catch (IOException e) {
                                                                            e.printStackTrace();
                                                                            return false;
                                                                        }
                                                                        return true;
                                                                    }

                                                                    @Override
                                                                    protected void onPostExecute(Boolean deleted) {
                                                                        progressDialog.dismiss();
                                                                        if (!deleted) {
                                                                            Toast.makeText(getApplication(), "덧글 삭제 실패", Toast.LENGTH_SHORT).show();
                                                                            return;
                                                                        }
                                                                        Toast.makeText(getApplication(), "덧글 삭제 완료", Toast.LENGTH_SHORT).show();
                                                                        // Clears the target after a successful delete, then
                                                                        // reloads the list.
                                                                        currentSelectedArticleComment = new ArticleComment();
                                                                        findData(currentUrl);
                                                                    }
                                                                }.execute();
                                                            }
                                                        })
                                                        .show();
                                            }
                                            // The option sheet closes at once; the confirmation
                                            // dialog opened above stays up on its own.
                                            dialog.dismiss();
                                            break;
                                        default:
                                            dialog.dismiss();
                                            // An unknown option value clears the selection and
                                            // closes the sheet.
                                            currentSelectedArticleComment = new ArticleComment();
                                            break;
                                    }
                                }
                            })
                            .setExpanded(false)
                            .create();
                    dialog.show();
                }
            });

            adapter.setOnItemLongClickListener(new CommentListCardAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(View view, int position) {

                    // Held in a final local, so this long-press delete neither reads nor resets
                    // currentSelectedArticleComment.
                    final ArticleComment articleComment = commentList.get(position - 2);
                    if (articleComment.isDeletable(loginManager.getLoginUserId())) {
                        new MaterialDialog.Builder(context)
                                .theme(Theme.DARK)
                                .title("삭제하시겠습니까?")
                                .positiveText("예")
                                .negativeText("아니오")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                        final MaterialDialog progressDialog =  new MaterialDialog.Builder(ArticleReadActivity.this)
                                                .theme(Theme.DARK)
                                                .cancelable(false)
                                                .content("덧글을 삭제중입니다.")
                                                .progress(true, 0)
                                                .show();


                                        new AsyncTask<Void, Void, Boolean>() {
                                            @Override
                                            protected Boolean doInBackground(Void... voids) {
                                                try {

                                                    SharedPreferences preferences = getApplicationContext().getSharedPreferences("COOKIES", Context.MODE_PRIVATE);
                                                    Map<String, ?> cookies = preferences.getAll();

                                                    Jsoup.connect("https://coolenjoy.net/bbs/delete_comment.php")
                                                            .userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/50.0.2661.102 Safari/537.36")
                                                            .data("bo_table", boardId, "comment_id", articleComment.getCommentId())
                                                            .cookies((Map<String, String>) cookies)
                                                            .timeout(COMMENT_DELETE_READTIMEOUT)
                                                            .method(Connection.Method.GET)
                                                            .execute();

                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    return false;
                                                }
                                                return true;
                                            }

                                            @Override
                                            protected void onPostExecute(Boolean deleted) {
                                                progressDialog.dismiss();
                                                if (!deleted) {
                                                    Toast.makeText(getApplication(), "덧글 삭제 실패", Toast.LENGTH_SHORT).show();
                                                    return;
                                                }
                                                Toast.makeText(getApplication(), "덧글 삭제 완료", Toast.LENGTH_SHORT).show();
                                                findData(currentUrl);
                                            }
                                        }.execute();
                                    }
                                })
                                .show();
                    }
                    // Returns true whether or not a dialog opened, so the long press is always
                    // consumed.
                    return true;
                }
            });

            // Stops the spinner after a successful render.
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * newInstance lets the library create a fresh span of this class for each table; tapping one
     * opens that table's HTML in TableDataWebViewActivity.
     */
    class ClickableTableSpanImpl extends ClickableTableSpan {
        @Override
        public ClickableTableSpan newInstance() {
            return new ClickableTableSpanImpl();
        }

        @Override
        public void onClick(View widget) {
            Intent tableViewIntent = new Intent(ArticleReadActivity.this, TableDataWebViewActivity.class);
            tableViewIntent.putExtra(TableDataWebViewActivity.EXTRA_TABLE_HTML, getTableHtml());
            startActivity(tableViewIntent);
        }
    }
}

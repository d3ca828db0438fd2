/*
 * Screen for writing a new post or editing an existing one on a board, driven by intent extras.
 * onCreate reads the mode and the board and warns on boards without write categories, closing the
 * screen once the user confirms. In update mode it fills the fields from the extras and fetches
 * the post's edit page in the background to capture its cookies. The post menu item calls
 * postArticle, which checks the input and submits the form with the stored cookies plus any
 * edit-page cookies; on success it broadcasts a completion message and closes. Posting before the
 * edit-page fetch finishes sends the form without those extra cookies.
 */
package io.talrevex.ezcooln;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
 * 게시글 작성/수정 Activity
 */

public class ArticleWriteActivity extends AppCompatActivity {


	private static final String TAG = "[ArticleWriteActivity]";
	/**
	 * Ten seconds in milliseconds, the timeout for both the edit-page fetch and the form post.
	 */
	public static final int ARTICLE_POST_TIMEOUT = 1000 * 10;
	private Toolbar toolbar;
	private ArticleWriteMode currentArticleWriteMode;
	private Board currentBoard;

	private Button category;
	private EditText subject;
	private EditText content;

	/**
	 * Cookies from the edit-page response. They are written on a background thread and read later
	 * by postArticle, and stay null until that fetch succeeds.
	 */
	private Map<String, String> updateCookies;
	private String articleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_write);

		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		/** 게시글 작성/수정 모드 */
		currentArticleWriteMode = ArticleWriteMode.findById(getIntent().getStringExtra("mode"));
		// A missing menuId falls back to the free board; a missing or unknown mode falls back to
		// WRITE.
		currentBoard = Board.findByMenuId(getIntent().getIntExtra("menuId", Board.FREEBOARD.getMenuId()));

		/** custom header (ActionBar title) */
		setTitle(ArticleWriteMode.UPDATE == currentArticleWriteMode
				? "게시글 수정하기"
				: "게시글 작성하기 :: " + currentBoard.getName());

		/** 현재 클릭된 게시판이 지원되지 않는 게시판인경우 */
		if (!currentBoard.hasWriteBoardCategory()) {
			// The dialog can be closed only by its button, which finishes the activity; the setup
			// below still runs in the meantime.
			new MaterialDialog.Builder(this)
					.theme(Theme.DARK)
					.title("해당 게시판은 아직 글쓰기 지원이 되지 않습니다."
							+ "\n" + "빠른 시일 내에 제공해 드릴 수 있도록 노력하겠습니다.")
					.cancelable(false)
					.positiveText("확인")
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog dialog, DialogAction which) {
							ArticleWriteActivity.this.finish();
						}
					})
					.show();
		}

		category = findViewById(R.id.category);
		subject = findViewById(R.id.subject);
		content = findViewById(R.id.content);

		// 게시글 수정 모드인경우
		if (ArticleWriteMode.UPDATE == currentArticleWriteMode) {
			category.setText(getIntent().getStringExtra("category"));
			subject.setText(getIntent().getStringExtra("subject"));
			content.setText(getIntent().getStringExtra("oldContent"));

			articleId = getIntent().getStringExtra("articleId");

			// 수정하기 작업시 사용될 cookie 조회
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						// The session saved in the COOKIES preferences file is sent with the
						// request.
						Map cookies = getApplicationContext().getSharedPreferences("COOKIES", Context.MODE_PRIVATE).getAll();

						Connection.Response editPage = Jsoup.connect(
								"https://coolenjoy.net/write/" + currentBoard.getBoardId() + "/"
										+ articleId
										+ "?w=u"
						)
								.userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/50.0.2661.102 Safari/537.36")
								.cookies(cookies)
								.timeout(ARTICLE_POST_TIMEOUT)
								.method(Connection.Method.GET)
								.execute();

						// Only the response's cookies are kept and the page body is not used. If
						// the fetch fails, updateCookies stays null and the post goes out with the
						// stored cookies only.
						updateCookies = editPage.cookies();
					} catch (IOException e) {
						e.printStackTrace();
					}

					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
				}
			}.execute();
		}

		// 카테고리 클릭 이벤트 처리
		category.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog preselects the first category, and picking one writes its text onto
				// the button at once.
				new MaterialDialog.Builder(ArticleWriteActivity.this)
						.theme(Theme.DARK)
						.title(getResources().getString(R.string.category_selection))
						.items(Arrays.asList(currentBoard.getBoardCategoryList()))
						.itemsCallbackSingleChoice(
								0,
								new MaterialDialog.ListCallbackSingleChoice() {
									@Override
									public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
										category.setText(text);
										return false;
									}
								}
						)
						.positiveText("선택")
						.negativeText("취소")
						.show();
			}
		});
	}


	private void postArticle() {
		final String subjectValue = subject.getText().toString();
		final String contentValue = content.getText().toString();
		final String categoryValue = category.getText().toString();

		// A category button that still shows the category_selection text counts as no category
		// chosen.
		if (getResources().getString(R.string.category_selection).equals(categoryValue)) {
			Toast.makeText(getApplicationContext(), "카테고리를 선택해주세요", Toast.LENGTH_LONG).show();
			return;
		}

		if (TextUtils.isEmpty(subjectValue) || TextUtils.isEmpty(contentValue)) {
			Toast.makeText(getApplicationContext(), "제목 및 내용을 입력해주세요", Toast.LENGTH_LONG).show();
			return;
		}

		// 게시글 등록 진행 dialog
		final MaterialDialog progressDialog = new MaterialDialog.Builder(this)
				.theme(Theme.DARK)
				.content(ArticleWriteMode.UPDATE == currentArticleWriteMode ? "게시글을 수정 중 입니다." : "게시글을 등록 중 입니다.")
				.cancelable(false)
				.progress(true, 0)
				.show();

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmmssSS");
		Log.d(TAG, simpleDateFormat.format(new Date()));

		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					Map cookies = getApplicationContext().getSharedPreferences("COOKIES", Context.MODE_PRIVATE).getAll();

					// Form fields sent to the write endpoint; update mode below adds the edit
					// marker, the post id and a second copy of the category.
					final Map<String, String> data = new HashMap<>();
					data.put("uid", "18071000233562");
					data.put("bo_table", currentBoard.getBoardId());
					data.put("html", "html1");
					data.put("secret", "");
					data.put("wr_subject", subjectValue);
					data.put("ca_name", categoryValue);
					data.put("wr_content", contentValue);

					if (ArticleWriteMode.UPDATE == currentArticleWriteMode) {
						// 수정하기 작업을 위해 세션 재 지정
						if (updateCookies != null) {
							// putAll lets edit-page cookies replace stored cookies that have the
							// same name.
							cookies.putAll(updateCookies);
						}

						data.put("w", "u");
						data.put("wr_id", articleId);
						data.put("category", categoryValue);
					}

					// With Jsoup's defaults a non-2xx status throws HttpStatusException, which is
					// an IOException, so it also ends in the false result. The response body is
					// not checked.
					Jsoup.connect("https://coolenjoy.net/bbs/write_update.php")
							.userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/50.0.2661.102 Safari/537.36")
							.data(data)
							.cookies(cookies)
							.timeout(ARTICLE_POST_TIMEOUT)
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
				// On failure the screen stays open with the user's text for another try.
				if (!posted) {
					Toast.makeText(
							getApplication(),
							ArticleWriteMode.UPDATE == currentArticleWriteMode ? "게시글 수정 실패" : "게시글 등록 실패",
							Toast.LENGTH_SHORT)
							.show();
					return;
				}

				Toast.makeText(
						getApplication(),
						ArticleWriteMode.UPDATE == currentArticleWriteMode ? "게시글 수정 완료" : "게시글 등록 완료",
						Toast.LENGTH_SHORT)
						.show();

				// The brodCastMessageType extra tells receivers on
				// ManageConection.BROADCAST_FILTER which operation finished.
				Intent intent = new Intent(ManageConection.BROADCAST_FILTER);
				if (ArticleWriteMode.UPDATE == currentArticleWriteMode) {
					intent.putExtra("brodCastMessageType", "articleModifyCompleted");
				} else {
					intent.putExtra("brodCastMessageType", "articlePostCompleted");
				}

				// 게시글 등록/수정 완료 broadcast
				sendBroadcast(intent);

				finish();
			}
		}.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.custom_article_write_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// 게시글 등록 메뉴
		if (id == R.id.articlePost) {
			postArticle();
			return true;
		}


		return super.onOptionsItemSelected(item);
	}
}

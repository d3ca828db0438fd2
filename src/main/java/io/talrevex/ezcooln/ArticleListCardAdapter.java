/*
 * Turns a list of Article objects into RecyclerView rows of three kinds: plain text rows, ad rows,
 * and webzine rows with a thumbnail and summary. getItemViewType maps each article's own view type
 * to 0, 1 or 2. onCreateViewHolder inflates the layout and holder for that number, and
 * onBindViewHolder fills rows of kind 0 and 2 from the article at that position. Both bound kinds
 * grey out articles already read and paint the first case-insensitive match of the current query
 * in the title red. Clicks and long clicks on bound rows are passed, with their position, to
 * listeners set from outside.
 */
package io.talrevex.ezcooln;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import io.talrevex.ezcooln.ads.AdManager;
import io.talrevex.ezcooln.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 게시글
 * 갤러리형 카드 ListView
 */
public class ArticleListCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Rows currently shown; every position the adapter and the click listeners use is an index
	 * into this list. It is the caller's list, not a copy, so changes to it show once the caller
	 * notifies the adapter.
	 */
	private List<Article> mDataset;
	private List<Article> fullArticleList; // 전체 게시글 목록
	private final Context context;
	private OnItemClickListener onItemClickListener;
	private OnItemLongClickListener onItemLongClickListener;
	/**
	 * Search text highlighted in titles. It stays null until setQuery runs, and binding a plain or
	 * webzine row lowercases it with no null check, so setQuery must be called before rows are
	 * bound.
	 */
	private String query;

	ArticleListCardAdapter(Context context, List<Article> myDataset) {
		this.context = context;
		this.mDataset = myDataset;
		// The copy keeps the starting set even after setArticleList swaps mDataset out. Articles are
		// shared between the two lists, not cloned.
		this.fullArticleList = new ArrayList<>(myDataset);
	}


	// 뷰의 종류를 가져옴
	@Override
	public int getItemViewType(int position) {
		// Admob rows get type 1 and Webzine rows get type 2; any other value falls through to 0,
		// the plain text row. These numbers must match the cases in onCreateViewHolder and
		// onBindViewHolder.
		switch (mDataset.get(position).getItemViewType()) {
			case Admob:
				return 1;
			case Webzine:
				return 2;
		}

		return 0;
	}

	/**
	 * Create new views (invoked by the layout manager)
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view;
		RecyclerView.ViewHolder item = null;

		// getItemViewType only hands out 0, 1 or 2, and each has one case here.
		switch (viewType) {
			case 0:
				view = inflater.inflate(R.layout.articlelist_recycler_view_item, parent, false);
				item = new ArticleListCardAdapter.ItemViewHolder(view);
				break;
			case 1:
				view = inflater.inflate(R.layout.articlelist_recycler_view_item_admob, parent, false);
				item = new ViewHolderAdMob(view);
				break;
			case 2:
				view = inflater.inflate(R.layout.articlelist_recycler_view_item_webzine, parent, false);
				item = new ArticleListCardAdapter.WebzineItemViewHolder(view);
				break;
		}

		return item;
	}

	/**
	 * Replace the contents of a view (invoked by the layout manager)
	 */
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

		Article article = mDataset.get(position);

		// Ad rows (type 1) have nothing to bind, because their ad is loaded once when the holder
		// is created.
		switch (holder.getItemViewType()) {
			case 0:
				ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

				// 공지
				if ("공지".equals(article.getCategory())) {
					itemViewHolder.category.setTextColor(ContextCompat.getColor(context, R.color.Color_CornflowerBlue));
					// Only notices get an italic title. Every other branch sets NORMAL again,
					// because a recycled holder would otherwise keep the italic from an earlier
					// notice row.
					itemViewHolder.title.setTypeface(itemViewHolder.category.getTypeface(), Typeface.ITALIC);
				}
				// 구매
				else if ("구매".equals(article.getCategory())) {
					itemViewHolder.category.setTextColor(ContextCompat.getColor(context, R.color.Color_Khaki));
					// Buy and sell rows also give the price text the category colour.
					itemViewHolder.price.setTextColor(ContextCompat.getColor(context, R.color.Color_Khaki));
					itemViewHolder.title.setTypeface(itemViewHolder.category.getTypeface(), Typeface.NORMAL);
				}
				// 판매
				else if ("판매".equals(article.getCategory())) {
					itemViewHolder.category.setTextColor(ContextCompat.getColor(context, R.color.Color_DeepSkyBlue));
					itemViewHolder.price.setTextColor(ContextCompat.getColor(context, R.color.Color_DeepSkyBlue));
					itemViewHolder.title.setTypeface(itemViewHolder.category.getTypeface(), Typeface.NORMAL);
				}
				else {
					itemViewHolder.category.setTextColor(ContextCompat.getColor(context, R.color.Color_LightGreen));
					itemViewHolder.title.setTypeface(itemViewHolder.category.getTypeface(), Typeface.NORMAL);
				}

				// 읽은 게시글 표시 (배경색상 필터)
				if (SharedPreferencesUtils.findReadArticleIds(context).contains(article.getId())) {
					// Multiplying the background by a light grey darkens it for read articles. The
					// else branch clears the filter so a recycled row does not stay dark. The set
					// of read ids is fetched from SharedPreferencesUtils on every bind.
					itemViewHolder.itemView.getBackground().setColorFilter(Color.parseColor("#c2c2c2"), PorterDuff.Mode.MULTIPLY);
					itemViewHolder.title.setTextColor(ContextCompat.getColor(context, R.color.grey_percent_30));
				} else {
					itemViewHolder.itemView.getBackground().clearColorFilter();
					itemViewHolder.title.setTextColor(ContextCompat.getColor(context, R.color.colorDefaultFontColor));
				}

				itemViewHolder.category.setText(article.getCategory());

				// 가격이있는경우만 showPrice
				if (!TextUtils.isEmpty(article.getPrice())) {
					itemViewHolder.price.setText(article.getPrice());
					itemViewHolder.price.setVisibility(View.VISIBLE);
				} else {
					// GONE takes the price out of the layout, unlike the INVISIBLE used for the
					// counters below, which keep their space.
					itemViewHolder.price.setVisibility(View.GONE);
				}

				// 제목 검색어 표시
				String title = article.getTitle();
				Spannable titleSpan = new SpannableString(article.getTitle());
				String lcTitle = title.toLowerCase();
				String lcQuery = query.toLowerCase();
				// Matching runs on lowercased copies, and the indices found are then applied to
				// the original title. Example: for title "New GPU Deal" and query "gpu", lcTitle
				// is "new gpu deal", so start is 4, end is 7, and "GPU" turns red. With no match
				// start is -1 and no span is set; an empty query gives start 0 and end 0, an empty
				// span.
				int start = lcTitle.indexOf(lcQuery);
				int end = lcTitle.indexOf(lcQuery) + lcQuery.length();
				if (start >= 0) {
					titleSpan.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				itemViewHolder.title.setText(titleSpan, TextView.BufferType.SPANNABLE);
				itemViewHolder.nickname.setText(article.getNickname());
				// A recommend label of "0" leaves the text empty; any other label is prefixed with
				// "추천 ".
				itemViewHolder.recommendCount.setText("0".equals(article.getRecommendCountLabel()) ? "" : "추천 " + article.getRecommendCountLabel());

				if ("0".equals(article.getCommentCountLabel())) {
					// INVISIBLE hides a zero comment count but keeps its space, so the views
					// beside it do not shift.
					itemViewHolder.commentCount.setVisibility(View.INVISIBLE);
				} else {
					itemViewHolder.commentCount.setVisibility(View.VISIBLE);
				}
				itemViewHolder.commentCount.setText(article.getCommentCountLabel());

				if ("0".equals(article.getReadCountLabel())) {
					itemViewHolder.readCount.setVisibility(View.INVISIBLE);
				} else {
					itemViewHolder.readCount.setVisibility(View.VISIBLE);
				}
				// The read count text is set even while hidden, so a recycled holder never shows
				// an earlier row's number.
				itemViewHolder.readCount.setText("조회 " + article.getReadCountLabel());
				itemViewHolder.writeDate.setText(article.getWriteDate());

				break;

			case 2:
				// Webzine rows repeat the read-state and highlight logic of plain rows, then fill
				// the info, comment count and summary texts and the thumbnail.
				WebzineItemViewHolder webzineItemViewHolder = (WebzineItemViewHolder) holder;

				// 읽은 게시글 표시 (배경색상 필터)
				if (SharedPreferencesUtils.findReadArticleIds(context).contains(article.getId())) {
					webzineItemViewHolder.itemView.getBackground().setColorFilter(Color.parseColor("#c2c2c2"), PorterDuff.Mode.MULTIPLY);
					webzineItemViewHolder.title.setTextColor(ContextCompat.getColor(context, R.color.grey_percent_30));
				} else {
					webzineItemViewHolder.itemView.getBackground().clearColorFilter();
					webzineItemViewHolder.title.setTextColor(ContextCompat.getColor(context, R.color.colorDefaultFontColor));
				}

				// 제목 검색어 표시
				String title2 = article.getTitle();
				Spannable titleSpan2 = new SpannableString(article.getTitle());
				String lcTitle2 = title2.toLowerCase();
				String lcQuery2 = query.toLowerCase();
				int start2 = lcTitle2.indexOf(lcQuery2);
				int end2 = lcTitle2.indexOf(lcQuery2) + lcQuery2.length();
				if (start2 >= 0) {
					titleSpan2.setSpan(new ForegroundColorSpan(Color.RED), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				webzineItemViewHolder.title.setText(titleSpan2, TextView.BufferType.SPANNABLE);
				webzineItemViewHolder.infos.setText(article.getWebzineInfos());
				webzineItemViewHolder.commentCount.setText(article.getCommentCountLabel());
				webzineItemViewHolder.summary.setText(article.getWebzineSummary());

				// findViewById returns null when the inflated layout has no view with that id, so
				// the thumbnail is filled only when the layout provides one.
				if (null != webzineItemViewHolder.thumbnail) {

					String thumbnailUrl = article.getThumbnail();

					if (!TextUtils.isEmpty(thumbnailUrl)) {
						// Only absolute http or https URLs are loaded through Picasso, framed by
						// 2px padding on dark grey, with the no-image drawable shown while
						// loading. Any other value, such as "/data/a.jpg", and an empty or null
						// URL show the no-image drawable on white with no padding. Each branch
						// sets padding and background so a recycled holder drops the other state.
						if (thumbnailUrl.startsWith("http://") || thumbnailUrl.startsWith("https://")) {
							webzineItemViewHolder.thumbnail.setPadding(2, 2, 2, 2);
							webzineItemViewHolder.thumbnail.setBackgroundColor(
									ResourcesCompat.getColor(context.getResources(), R.color.Color_DarkGray, null));
							Picasso.get()
									.load(thumbnailUrl)
									.placeholder(R.drawable.ic_no_image)
									.centerCrop()
									.fit()
									.into(webzineItemViewHolder.thumbnail);
						} else {
							webzineItemViewHolder.thumbnail.setPadding(0, 0, 0, 0);
							webzineItemViewHolder.thumbnail.setBackgroundColor(
									ResourcesCompat.getColor(context.getResources(), R.color.Color_White, null));
							webzineItemViewHolder.thumbnail.setImageResource(R.drawable.ic_no_image);
						}
					} else {
						webzineItemViewHolder.thumbnail.setPadding(0, 0, 0, 0);
						webzineItemViewHolder.thumbnail.setBackgroundColor(
								ResourcesCompat.getColor(context.getResources(), R.color.Color_White, null));
						webzineItemViewHolder.thumbnail.setImageResource(R.drawable.ic_no_image);
					}
				}
				break;
		}
	}

	@Override
	public int getItemCount() {
		// Counts mDataset, so after setArticleList the row count follows the new list.
		return mDataset.size();
	}

	/**
	 * Plain mutable holder for a title, a content text and a URL.
	 */
	class NoticeModel {
		private String title;
		private String content;
		private String url;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

	}

	private class NoticeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private NoticeModel noticeModel;
		private TextView title;

		NoticeViewHolder(View v) {
			super(v);

			title = v.findViewById(R.id.title);
			noticeModel = new NoticeModel();

			v.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
		}
	}

	private class ViewHolderAdMob extends RecyclerView.ViewHolder {

		public AdView mAdView;

		ViewHolderAdMob(View view) {
			super(view);

			// The ad request is made once per holder, here in the constructor. onBindViewHolder
			// does not reload it, so a recycled ad holder keeps the ad it already has.
			mAdView = view.findViewById(R.id.adView);
			AdManager.load(context, mAdView);
		}
	}


	/**
	 * Holder for plain text rows; it looks up its views once and serves as its own click and
	 * long-click listener.
	 */
	private class ItemViewHolder extends RecyclerView.ViewHolder
			implements View.OnClickListener, View.OnLongClickListener {

		private TextView category;
		private TextView title;
		private TextView nickname;
		private TextView recommendCount;
		private TextView commentCount;
		private TextView readCount;
		private TextView writeDate;
		private TextView price;

		ItemViewHolder(View v) {
			super(v);

			category = v.findViewById(R.id.category);
			title = v.findViewById(R.id.title);
			nickname = v.findViewById(R.id.nickname);
			recommendCount = v.findViewById(R.id.recommendCount);
			commentCount = v.findViewById(R.id.commentCount);
			readCount = v.findViewById(R.id.readCount);
			writeDate = v.findViewById(R.id.writeDate);
			price = v.findViewById(R.id.price);

			v.setOnClickListener(this);
			v.setOnLongClickListener(this);
		}

		@Override
		public void onClick(View view) {
			if (onItemClickListener != null) {
				// getPosition gives the row's position at the time of the click, an index into
				// mDataset that the listener can use to fetch the article.
				onItemClickListener.onItemClick(view, getPosition());
			}
		}

		@Override
		public boolean onLongClick(View view) {
			// The long click is consumed (true) only when a listener is set; the listener's own
			// boolean result is not used.
			if (onItemLongClickListener != null) {
				onItemLongClickListener.onItemLongClick(view, getPosition());
				return true;
			}
			return false;
		}
	}

	/**
	 * Holder for webzine rows, with the same click and long-click handling as ItemViewHolder.
	 */
	private class WebzineItemViewHolder extends RecyclerView.ViewHolder
			implements View.OnClickListener, View.OnLongClickListener {

		private ImageView thumbnail;
		private ImageView ratingImage;
		private TextView title;
		private TextView infos;
		private TextView commentCount;
		private TextView summary;

		WebzineItemViewHolder(View v) {
			super(v);

			thumbnail = v.findViewById(R.id.thumbnail);
			title = v.findViewById(R.id.title);
			infos = v.findViewById(R.id.infos);
			commentCount = v.findViewById(R.id.commentCount);
			summary = v.findViewById(R.id.summary);

			v.setOnClickListener(this);
			v.setOnLongClickListener(this);
		}

		@Override
		public void onClick(View view) {
			if (onItemClickListener != null) {
				onItemClickListener.onItemClick(view, getPosition());
			}
		}

		@Override
		public boolean onLongClick(View view) {
			if (onItemLongClickListener != null) {
				onItemLongClickListener.onItemLongClick(view, getPosition());
				return true;
			}
			return false;
		}

	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public interface OnItemLongClickListener {
		boolean onItemLongClick(View view, int position);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
		this.onItemLongClickListener = onItemLongClickListener;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<Article> getArticleList() {
		return mDataset;
	}

	/**
	 * Swaps the shown list without notifying RecyclerView and without touching fullArticleList, so
	 * the caller must call a notify method afterwards.
	 */
	public void setArticleList(List<Article> articleList) {
		this.mDataset = articleList;
	}

	/**
	 * The list copied at construction, returned live, so changes made through it also change the
	 * adapter's copy.
	 */
	public List<Article> getFullArticleList() {
		return this.fullArticleList;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(final String query) {
		// Null is stored as an empty string, which matches at index 0 with zero length and so
		// highlights nothing.
		if(query == null) this.query = "";
		else this.query = query;
	}

}

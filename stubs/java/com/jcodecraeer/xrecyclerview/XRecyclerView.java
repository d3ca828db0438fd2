package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the XRecyclerView library, written for this project: a RecyclerView whose adapter
 * is wrapped so that it holds, in order, one refresh-header row, the added header views, the app's
 * items and one load-more footer row. The app's ViewHolders read positions in that layout (item
 * index + 1, or + 2 with one header view). Scrolling to the footer calls onLoadMore once until
 * loadMoreComplete. The refresh-header row stays empty: the pull-to-refresh gesture is not rebuilt
 * (the app turns it off and refreshes through a SwipeRefreshLayout). The row is 1 px high, so at
 * the top the list reports that it cannot scroll up and that layout takes the pull; at 0 px the
 * layout manager counted the first item as the first visible row.
 */
public class XRecyclerView extends RecyclerView {

    private static final int TYPE_REFRESH_HEADER = 100000;
    private static final int TYPE_FOOTER = 100001;
    private static final int TYPE_HEADER_BASE = 100002;   // + index of the header view

    private final List<View> headerViews = new ArrayList<>();
    private LoadingListener loadingListener;
    private String loadingText = "Loading...";
    private boolean loading;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The refresh header is always an empty row here, so there is nothing to switch. */
    public void setPullRefreshEnabled(boolean enabled) {
    }

    /** The footer is a plain text row, so there is no progress style to choose. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    /** The footer shows the loading text while loading; the no-more text is never shown. */
    public void setFootViewText(String loading, String noMore) {
        loadingText = loading;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
    }

    public void loadMoreComplete() {
        loading = false;
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setAdapter(Adapter adapter) {
        super.setAdapter(new WrapAdapter((Adapter<ViewHolder>) adapter));
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        Adapter<?> adapter = getAdapter();
        if (state != SCROLL_STATE_IDLE || loadingListener == null || loading || adapter == null) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last != adapter.getItemCount() - 1) {
            return;
        }
        loading = true;
        ViewHolder holder = findViewHolderForAdapterPosition(last);
        if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).bind();
        }
        loadingListener.onLoadMore();
    }

    private int headerOffset() {
        return 1 + headerViews.size();
    }

    private static class PlainHolder extends ViewHolder {
        PlainHolder(View view) {
            super(view);
        }
    }

    private class FooterHolder extends ViewHolder {
        FooterHolder(TextView view) {
            super(view);
        }

        void bind() {
            ((TextView) itemView).setText(loading ? loadingText : "");
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> inner;

        WrapAdapter(Adapter<ViewHolder> inner) {
            this.inner = inner;
        }

        private boolean isItem(int position) {
            return position >= headerOffset() && position < headerOffset() + inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return headerOffset() + inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < headerOffset()) {
                return TYPE_HEADER_BASE + position - 1;
            }
            if (!isItem(position)) {
                return TYPE_FOOTER;
            }
            // The app's own type, unchanged: its adapters switch on holder.getItemViewType().
            return inner.getItemViewType(position - headerOffset());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                View empty = new View(parent.getContext());
                empty.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
                return new PlainHolder(empty);
            }
            if (viewType == TYPE_FOOTER) {
                TextView text = new TextView(parent.getContext());
                int pad = Math.round(12 * parent.getResources().getDisplayMetrics().density);
                text.setPadding(pad, pad, pad, pad);
                text.setGravity(Gravity.CENTER);
                text.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
                return new FooterHolder(text);
            }
            if (viewType >= TYPE_HEADER_BASE) {
                View header = headerViews.get(viewType - TYPE_HEADER_BASE);
                if (header.getParent() instanceof ViewGroup && header.getParent() != parent) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                return new PlainHolder(header);
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder instanceof FooterHolder) {
                ((FooterHolder) holder).bind();
            } else if (isItem(position)) {
                inner.onBindViewHolder(holder, position - headerOffset());
            }
        }
    }
}

/*
 * Renders a list of article comments in a RecyclerView, one card per comment with nickname, date,
 * HTML body and a left indent. The adapter keeps the caller's list by reference without copying
 * it, so the caller must notify the adapter after changing that list. Each card's holder forwards
 * taps, long presses and menu-button taps, with the item's position, to the listeners set through
 * the three setters. The holder reads those listener fields only when an event fires, so the
 * setters can be called at any time.
 */
package io.talrevex.ezcooln;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.NativeExpressAdView;

import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class CommentListCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ArticleComment> commentList;
    private final String loginUserId;
    private OnItemCommentMenuClickListener onItemCommentMenuClickListener;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private final Context context;

    CommentListCardAdapter(
            Context context,
            List<ArticleComment> commentList,
            String loginUserId
    ) {
        this.context = context;
        this.commentList = commentList;
        this.loginUserId = loginUserId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Only type 0 is ever requested, since getItemViewType always returns 0.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        switch (type) {
            case 0:
                view = inflater.inflate(R.layout.articleread_comment_recycler_view_item, parent, false);

                viewHolder = new ItemViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder h, int position) {

        final ArticleComment comment = commentList.get(position);

        switch (h.getItemViewType()) {
            case 0:
                ItemViewHolder holder = (ItemViewHolder) h;

                holder.nickname.setText(comment.getNickname());
                holder.writeDate.setText(comment.getFormattedWriteDate());

                // Holders are reused for other comments, so both branches must set the tint and
                // the writer mark; without the else, a recycled card would stay darkened. MULTIPLY
                // with #c2c2c2 scales each color channel by 194/255, darkening the background by
                // about a quarter.
                if (comment.isArticleWriter()) {
                    holder.itemView.getBackground().setColorFilter(Color.parseColor("#c2c2c2"), PorterDuff.Mode.MULTIPLY);
                    holder.writerMark.setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.getBackground().clearColorFilter();
                    // INVISIBLE rather than GONE keeps the mark's space, so the layout does not
                    // shift between writer and non-writer cards.
                    holder.writerMark.setVisibility(View.INVISIBLE);
                }

                HtmlTextView textView = holder.content;
                // The completion callback passed to the image getter is empty, so nothing extra
                // runs when images finish loading.
                textView.setHtml(
                        comment.getContent(),
                        new HtmlImageGetter(context, textView, "http://cooln.kr", new OnImageLoadCompleteListener() {
                            @Override
                            public void onImageLoadComplete() {
                            }
                 }
                ));

                // indent nested replies by their left margin
                if (holder.commentCardView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) holder.commentCardView.getLayoutParams();
                    // Only the left margin changes; top, right and bottom are kept from the
                    // current params. Setting it on every bind clears an indent left over from the
                    // holder's previous comment, and requestLayout makes the new margin take
                    // effect.
                    p.setMargins(comment.getLeftMargin(), p.topMargin, p.rightMargin, p.bottomMargin);
                    holder.commentCardView.requestLayout();
                }

                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A single card layout serves every comment.
        return 0;
    }

    public void setOnItemCommentMenuClickListener(OnItemCommentMenuClickListener onItemCommentMenuClickListener) {
        this.onItemCommentMenuClickListener = onItemCommentMenuClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }


    public interface OnItemCommentMenuClickListener {
        void onCommentMenuItemClick(View v, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View v, int position);
    }

    /**
     * Looks up the card's child views once and routes taps and long presses on the whole card to
     * the adapter-level listeners.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private TextView nickname;
        private TextView writerMark;
        private HtmlTextView content;
        private TextView writeDate;
        private ImageButton commentMenu;
        private RelativeLayout commentCardView;

        public ItemViewHolder(View v) {
            super(v);
            nickname = v.findViewById(R.id.nickname);
            writerMark = v.findViewById(R.id.writerMark);
            content = v.findViewById(R.id.content);
            writeDate = v.findViewById(R.id.writeDate);
            commentMenu = v.findViewById(R.id.commentMenu);
            commentCardView = v.findViewById(R.id.commentCardView);

            v.setOnClickListener(this);
            v.setOnLongClickListener(this);

            commentMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getPosition gives the holder's current place in the list, so the listener
                    // can look up the tapped comment.
                    onItemCommentMenuClickListener.onCommentMenuItemClick(v, getPosition());
                }
            });

        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, getPosition());
            }
        }

        /**
         * Returns true only when a long-click listener exists, marking the event consumed; with
         * none set, false leaves the press unhandled. The listener's own boolean result is
         * ignored.
         */
        @Override
        public boolean onLongClick(View v) {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick(v, getPosition());
                return true;
            } else {
                return false;
            }

        }
    }


    private class ViewHolderAdMob extends RecyclerView.ViewHolder {
        private NativeExpressAdView mAdView;

        public ViewHolderAdMob(View v) {
            super(v);
        }
    }
}

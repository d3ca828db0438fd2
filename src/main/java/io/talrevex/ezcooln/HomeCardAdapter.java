/*
 * Shows home-page article groups as cards, each with a group title and an inner list of article
 * titles. Tapping the title opens the group's board list, finding the board from the bo_table
 * parameter of the group link. Tapping an article opens it for reading with its link, title and
 * board. Both taps start activities from the stored context with a new-task flag. Both click
 * handlers are rebuilt on every bind, so a recycled card always acts on its current group.
 */
package io.talrevex.ezcooln;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<HomeArticleGroup> mDataset;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private final Context context;

    HomeCardAdapter(Context context, List<HomeArticleGroup> myDataset) {
        this.context = context;
        mDataset = myDataset;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // getItemViewType always returns 1, so only the second layout is inflated; both cases
        // build the same holder type.
        switch (viewType) {
            case 0: {
                view = inflater.inflate(R.layout.my_menulist_top_fixed_recycler_view_item, parent, false);
                viewHolder = new ItemViewHolder(view);
                break;
            }
            case 1:{
                view = inflater.inflate(R.layout.home_recycler_view_item, parent, false);
                viewHolder = new ItemViewHolder(view);
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final HomeArticleGroup homeArticleGroup = mDataset.get(position);

        final ItemViewHolder h = (ItemViewHolder) holder;
        h.menuName.setText(homeArticleGroup.getGroupName());

        h.menuName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String groupLink = homeArticleGroup.getGroupLink();
                // Groups without a link do nothing when their title is tapped.
                if (TextUtils.isEmpty(groupLink)) return;
                // 9 is the length of "bo_table=", so for "list.php?bo_table=abc" the id is "abc",
                // everything after the parameter name to the end.
                String boardId = groupLink.substring(groupLink.indexOf("bo_table=") + 9, groupLink.length());

                // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called on a context
                // that is not an Activity.
                Intent intent = new Intent(context, ArticleListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.putExtra("menuId", Board.findByBoardId(boardId).getMenuId());
                context.startActivity(intent);
            }
        });

        // Each row keeps link and boardId next to title even though only title is displayed, so
        // the click handler can read them back from the adapter item.
        List rowList = new ArrayList();

        for (Article article : homeArticleGroup.getArticleList()) {
            Map row = new HashMap();
            row.put("title", article.getTitle());
            row.put("link", article.getLink());
            row.put("boardId", article.getBoardId());
            rowList.add(row);
        }

        final SimpleAdapter adapter = new SimpleAdapter(
                context
                , rowList
                , R.layout.home_article_simple_list_item
                , new String[]{"title"}
                , new int[]{R.id.text1}
        );

        h.listView.setAdapter(adapter);

        h.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns the same map built above for this position.
                Map item = (Map) adapter.getItem(position);

                Intent intent = new Intent(context, ArticleReadActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", (String)item.get("link"));
                intent.putExtra("title", (String)item.get("title"));
                intent.putExtra("boardId", (String)item.get("boardId"));
                // The Board itself is passed as an extra as well as its boardId string.
                intent.putExtra("board", Board.findByBoardId((String)item.get("boardId")));

                context.startActivity(intent);
                Log.d("", (String)item.get("title"));
            }
        });
    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Every card uses view type 1, the home card layout.
        return 1;
    }


    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View v, int position);
    }


    /**
     * Holds the card title and the inner list. Taps and long presses on the whole card go to the
     * adapter listeners, and a long press counts as handled only when a long-click listener is
     * set.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private TextView menuName;
        private InnerDynamicMeasureListView listView;

        public ItemViewHolder(View v) {
            super(v);
            menuName = v.findViewById(R.id.menuName);
            listView = v.findViewById(R.id.listView);

            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, getPosition());
            }
        }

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

/*
 * Feeds a list of Board entries to a RecyclerView, one text row per board, with a separate layout
 * for boards whose isFixedMenu() is true. The list is kept by reference, so drag moves and swipe
 * removals edit the caller's list in place, and getItemList returns that same list. Position 0
 * can't be moved, can't be a move target and can't be removed. Clicks and long clicks on a row go
 * to optional listeners along with the row's position. Moves and removals call their own listeners
 * before the RecyclerView is notified.
 */
package io.talrevex.ezcooln;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.jcodecraeer.xrecyclerview.ItemTouchHelperAdapter;

import java.util.Collections;
import java.util.List;

/**
 * Provide views to RecyclerView with the board menu entries.
 */
public class MyMenuListCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements ItemListFindable<Board>, ItemTouchHelperAdapter {

    private final Context context;
    /**
     * Holds the list passed in, not a copy, so every edit below changes the caller's list
     * directly.
     */
    private List<Board> mDataset;

    /* 생성자에서 데이터 리스트 객체를 전달 받음.
     */
    MyMenuListCardAdapter(Context context, List<Board> myDataset) {
        this.context = context;
        this.mDataset = myDataset;
    }

    @Override
    public int getItemViewType(int position) {

        // Type 0 selects the top fixed layout in onCreateViewHolder and 1 selects the normal
        // layout; these are the only two values returned.
        if (mDataset.get(position).isFixedMenu()) {
            return 0;
        }

        return 1;
    }

    /* 아이템 뷰를 위한 뷰홀더 객체를 생성하여 리턴.
       새롭게 생성된 ViewHolder 인스턴스만 리턴하며 실제 뷰에 대한 설정은 하지 않음.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh = null;
        View v = null;

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch(viewType) {
            case 0:
                v = layoutInflater.inflate(R.layout.my_menulist_top_fixed_recycler_view_item, parent, false);
                vh = new ItemViewHolder(v);
                break;
            case 1:
                v = layoutInflater.inflate(R.layout.my_menulist_recycler_view_item, parent, false);
                vh = new ItemViewHolder(v);
                break;
        }
        return vh;
    }

    /* ViewHolder의 아이템 뷰에 실제 데이터를 설정함.
      파라미터로 전달되는 position 으로 리스트 안에 있는 데이터의 위치를 파악하고, 그 자리
      데이터를 ViewHolder 내부의 뷰에 설정함.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final Board board = mDataset.get(position);

        // onCreateViewHolder builds both view types as ItemViewHolder, so this cast holds for
        // every holder.
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.menuName.setText(board.getName());
    }

    /* 전체 아이템의 개수를 리턴.
     */
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /* 클릭 이벤트를 위한 인터페이스 정의.
      이 인터페이스 타입의 변수를 클래스 내부에 두고,
      public 메소드를 통해 변수를 설정할 수 있도록 함.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View v, int pos);
    }
    private OnItemLongClickListener onItemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }


    private OnItemTouchMoveItemListener onItemTouchMoveItemListener;

    public void setOnItemTouchMoveItemListener(OnItemTouchMoveItemListener listener) {
        this.onItemTouchMoveItemListener = listener;
    }


    private OnItemTouchDeleteItemListener onItemTouchDeleteItemListener;

    public void setOnItemTouchDeleteItemListener(OnItemTouchDeleteItemListener listener) {
        this.onItemTouchDeleteItemListener = listener;
    }

    @Override
    public List<Board> getItemList() {
        return mDataset;
    }


    @Override
    public void onItemMove(int fromPosition, int toPosition) {

        // 첫번째 아이템은 항상 고정. 따라서 아래 함수는 요청 무시
        if (fromPosition <= 0 || toPosition <= 0) {
            return;
        }

        // Moves one item by swapping it one step at a time, which shifts the items in between by
        // one. Example: moving from 1 to 3 swaps (1,2) and then (2,3), so the item at 1 ends at 3
        // and the items at 2 and 3 move up to 1 and 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mDataset, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mDataset, i, i - 1);
            }
        }

        // The move listener runs after the list is reordered but before the RecyclerView is
        // notified.
        if (onItemTouchMoveItemListener != null) {
            onItemTouchMoveItemListener.onItemTouchMoveItem();
        }

        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {

        // 첫번째 아이템은 항상 고정. 따라서 아래 함수는 요청 무시
        if (position <= 0) {
            return;
        }

        // Removes the item from the shared list, so it is already gone when the delete listener
        // runs.
        mDataset.remove(position);

        if (onItemTouchDeleteItemListener != null) {
            onItemTouchDeleteItemListener.onItemTouchDeleteItem();
        }

        notifyItemRemoved(position);
    }

    private class ViewHolderAdMob extends RecyclerView.ViewHolder {

        private NativeExpressAdView mAdView;

        ViewHolderAdMob(View v) {
            super(v);
        }
    }

    /* 아이템 뷰를 저장하는 뷰홀더 클래스.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder
                                 implements View.OnClickListener, View.OnLongClickListener{

        private TextView menuName;

        ItemViewHolder(View v) {
            super(v);
            menuName = v.findViewById(R.id.menuName);

            // The holder handles both kinds of click itself and forwards them to the adapter's
            // listeners with the holder's position.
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

            // Consumes the long press whenever a listener is set, whatever the listener returns.
            // With no listener it returns false, so the event is passed on.
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick(v, getPosition());
                return true;
            }

            return false;
        }

    }
}

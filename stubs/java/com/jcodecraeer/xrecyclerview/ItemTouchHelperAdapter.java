package com.jcodecraeer.xrecyclerview;

/**
 * Stand-in for XRecyclerView's ItemTouchHelperAdapter, written for this project: what an adapter
 * offers to a drag-and-swipe helper (move a row, remove a row).
 */
public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}

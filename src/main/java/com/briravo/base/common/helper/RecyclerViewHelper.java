package com.briravo.base.common.helper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RecyclerViewHelper {

    /**
     * Smooth-scrolls so the item and its neighbour on each side come into view, which keeps the
     * chosen item away from the list's edges.
     */
    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        int count = recyclerView.getAdapter().getItemCount();
        if (position < 0 || position >= count) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int target = position;
        if (manager instanceof LinearLayoutManager) {
            int first = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
            target = position <= first ? Math.max(position - 1, 0) : Math.min(position + 1, count - 1);
        }
        recyclerView.smoothScrollToPosition(target);
    }
}

// Stand-in for the VideoPlayerManager list helpers (com.waynell.videolist): lets the calculator
// walk the laid-out rows of a RecyclerView with their adapter positions.
package com.waynell.videolist.visibility.scroll;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewItemPositionGetter {

    private final LinearLayoutManager layoutManager;
    private final RecyclerView recyclerView;

    public RecyclerViewItemPositionGetter(LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
    }

    public int getChildCount() {
        return recyclerView.getChildCount();
    }

    public View getChildAt(int index) {
        return recyclerView.getChildAt(index);
    }

    public int getAdapterPosition(View child) {
        return recyclerView.getChildAdapterPosition(child);
    }

    /** Percent (0..100) of child that lies inside the list along the scroll direction. */
    public int getVisibilityPercents(View child) {
        boolean vertical = layoutManager.getOrientation() == LinearLayoutManager.VERTICAL;
        int start = vertical ? child.getTop() : child.getLeft();
        int end = vertical ? child.getBottom() : child.getRight();
        int size = vertical ? recyclerView.getHeight() : recyclerView.getWidth();
        if (end <= start) {
            return 0;
        }
        int visible = Math.min(end, size) - Math.max(start, 0);
        return visible <= 0 ? 0 : visible * 100 / (end - start);
    }
}

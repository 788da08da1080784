package com.kk.trip.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts space pixels around the items of a grid, half on each side so two neighbours are space
 * apart; the first headerCount items (headers) get none.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int headerCount;

    public SpacesItemDecoration(int space, int headerCount) {
        this.space = space;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) < headerCount) {
            return;
        }
        outRect.set(space / 2, space / 2, space / 2, space / 2);
    }
}

package com.kk.trip.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.kk.trip.util.Util;

/**
 * Puts dp of space between all items, on every side: half of it around each item.
 */
public class SpacesItemDecorationAll extends RecyclerView.ItemDecoration {

    private final int half;

    public SpacesItemDecorationAll(int dp, Context context) {
        half = Math.max(1, Util.dip2px(context, dp) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(half, half, half, half);
    }
}

package com.kk.trip.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

/**
 * The full-screen video feed: a list that settles on one video at a time.
 */
public class PushRecyclerView extends RecyclerViewPager {

    public PushRecyclerView(Context context) {
        super(context);
    }

    public PushRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PushRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

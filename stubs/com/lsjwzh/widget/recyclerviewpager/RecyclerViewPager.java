// Stand-in for the RecyclerViewPager library (com.lsjwzh.widget.recyclerviewpager): a RecyclerView
// that settles on one page (item) at a time, through the support library's PagerSnapHelper, and
// tells its listeners when the settled page changes.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Settles on one item at a time through PagerSnapHelper, and tells listeners when the settled
 * position changes, either on scroll idle or on scrollToPosition. This stub ignores the library's
 * rvp_ attributes, such as rvp_triggerOffset and rvp_flingFactor.
 */
public class RecyclerViewPager extends RecyclerView {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final List<OnPageChangedListener> pageListeners = new ArrayList<OnPageChangedListener>();
    private int currentPosition;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        snapHelper.attachToRecyclerView(this);
    }

    /** The page settled on: the item the snap helper centres, else the last one reported. */
    public int getCurrentPosition() {
        if (getLayoutManager() != null) {
            View snap = snapHelper.findSnapView(getLayoutManager());
            if (snap != null) {
                int pos = getChildAdapterPosition(snap);
                if (pos != NO_POSITION) {
                    return pos;
                }
            }
        }
        return currentPosition;
    }

    public void addOnPageChangedListener(OnPageChangedListener l) {
        pageListeners.add(l);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            pageSettled(getCurrentPosition());
        }
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        pageSettled(position);
    }

    private void pageSettled(int position) {
        if (position == currentPosition) {
            return;
        }
        int old = currentPosition;
        currentPosition = position;
        for (OnPageChangedListener l : new ArrayList<OnPageChangedListener>(pageListeners)) {
            l.OnPageChanged(old, position);
        }
    }

    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }
}

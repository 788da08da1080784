/*
 * A RecyclerViewPager that turns a finger lift in its right padding into a click on an
 * ImageButton, but only when padding is not clipped. The button must be the last child of the last
 * attached item. All other events go to the pager as usual.
 */
package com.kk.trip.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.kk.trip.util.Util;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

public class GenerousRecyclerView extends RecyclerViewPager {
    public GenerousRecyclerView(Context context) {
        this(context, null);
    }

    public GenerousRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GenerousRecyclerView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    // --------
// Touch Event
// --------
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The x band runs from the padding edge to 20dp short of the right edge. For example,
        // width 1080, padding 200 and 20dp=60px give 880 < x < 1020.
        if (event.getAction() == MotionEvent.ACTION_UP
                && !getClipToPaddingCompat()
                && event.getX() > getWidth() - getPaddingRight()
                && event.getX() < getWidth() - Util.dip2px(getContext(),20)) {
            View lastChild = getChildAt(getChildCount() - 1);
            if (lastChild != null && lastChild instanceof ViewGroup) {
                View button = ((ViewGroup) lastChild).getChildAt(((ViewGroup) lastChild).getChildCount() - 1);
                if (button instanceof ImageButton) {
                    // The vertical band spans two button heights: with a button y of 100 and a
                    // height of 50, a lift between 50 and 150 counts. callOnClick needs API 15.
                    if (button.getY() - button.getHeight() <= event.getY()
                            && button.getY() + button.getHeight() >= event.getY()
                            && Build.VERSION.SDK_INT >= 15) {
                        button.callOnClick();
                        // Returning false here skips the pager's own handling of this lift.
                        return false;
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Below API 21 the flag is read from the layout manager, giving false when none is set; from
     * API 21 on, the view's own getClipToPadding is used.
     */
    private boolean getClipToPaddingCompat() {
        return Build.VERSION.SDK_INT < 21 ? getLayoutManager() != null
                && getLayoutManager().getClipToPadding() : getClipToPadding();
    }
}

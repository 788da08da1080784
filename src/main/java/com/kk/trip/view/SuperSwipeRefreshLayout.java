/*
 * Moves one content child down by a pull offset and keeps a header container laid directly above
 * it, so the header slides into view as the content goes down. onInterceptTouchEvent claims a
 * downward drag only when the content is at its top and no refresh runs; onTouchEvent then turns
 * finger travel into the offset and reports it to the listener. Every offset change goes through
 * setOffset, which asks for a new layout; setRefreshing either holds the offset at the header's
 * height or drops it to zero.
 */
package com.kk.trip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Pull to refresh around one scrolling child: pulling down while the child is at its top moves
 * the child down and shows the header view above it; letting go once the whole header shows
 * starts a refresh, which keeps the header shown until setRefreshing(false).
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    /**
     * Added in the constructor, so it comes before children inflated from XML; getTarget skips it
     * to find the content.
     */
    private final FrameLayout headContainer;
    private final int touchSlop;
    private OnPullRefreshListener listener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    /**
     * Pixels the content is pushed down; the header's bottom edge sits at this offset as well, so
     * the header shows fully once the offset reaches its measured height.
     */
    private int offset;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headContainer = new FrameLayout(context);
        addView(headContainer);
    }

    public void setHeaderView(View header) {
        headContainer.removeAllViews();
        headContainer.addView(header, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderViewBackgroundColor(int color) {
        headContainer.setBackgroundColor(color);
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Uses the header's last measured height, which is 0 before the first measure pass.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        setOffset(refreshing ? headContainer.getMeasuredHeight() : 0);
    }

    /**
     * Returns the first child that is not the header container, or null when there is none;
     * further children are neither measured nor laid out here.
     */
    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headContainer) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private void setOffset(int offset) {
        this.offset = offset;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View target = getTarget();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // Measured with an unspecified height so the header takes its natural height, which
        // becomes the pull threshold for onTouchEvent and setRefreshing.
        headContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View target = getTarget();
        if (target != null) {
            target.layout(left, top + offset, left + target.getMeasuredWidth(),
                    top + offset + target.getMeasuredHeight());
        }
        int headHeight = headContainer.getMeasuredHeight();
        // Its bottom meets the content's top, so at offset 0 the header ends at the top padding
        // edge, above the content.
        headContainer.layout(left, top + offset - headHeight, left + headContainer.getMeasuredWidth(),
                top + offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getTarget();
        // A running refresh, or content that can still scroll up, leaves the whole gesture with
        // the child.
        if (refreshing || target == null || target.canScrollVertically(-1)) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move beyond the touch slop counts as a pull; upward moves leave
                // dragging false.
                if (ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true takes the rest of the gesture from the child, so later moves arrive in
        // onTouchEvent with downY from this ACTION_DOWN.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        int headHeight = headContainer.getMeasuredHeight();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The content follows the finger at half its speed.
                int distance = (int) Math.max(0, (ev.getY() - downY) / 2);
                // A finger 300 px below downY gives an offset of 150; with a 120 px header
                // onPullEnable then reports true.
                setOffset(distance);
                if (listener != null) {
                    listener.onPullDistance(distance);
                    listener.onPullEnable(distance >= headHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // With an empty header its height is 0 and every release would meet offset >=
                // headHeight; the second test stops that from starting a refresh.
                if (offset >= headHeight && headHeight > 0) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    setOffset(0);
                }
                return true;
        }
        return false;
    }
}

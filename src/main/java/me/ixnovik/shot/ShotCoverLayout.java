/*
 * Lets the user drag a cursor image along a row of cover thumbnails to pick one. After inflation
 * it finds the row and the cursor, and the first measure fixes each thumbnail slot's left edge.
 * Dragging moves the cursor within the layout width. Each time the cursor's centre enters another
 * slot, the listener is asked for a drawable, which replaces the cursor image.
 */
package me.ixnovik.shot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kk.trip.base.Action;

public final class ShotCoverLayout extends RelativeLayout implements View.OnTouchListener
{
    private OnShotCoverListener listener;
    private boolean ismoving;
    private int previousX;
    private int layoutwidth;
    private int childwidth;
    private int halfchildwidth;
    /**
     * Left edge of each slot in layout coordinates. It is filled once in onMeasure and stays null
     * until then.
     */
    private int[] childleft;
    private ImageView cursorbar;
    private LinearLayout container;
    private int preIndex;

    public ShotCoverLayout(Context context, AttributeSet attr)
    {
        super(context, attr);
    }

    public void setOnShotCoverListener(OnShotCoverListener listener)
    {
        this.listener = listener;
    }
    
    public void setCover(int index, Drawable d)
    {
        if (container != null && index < container.getChildCount())
            ((ImageView) container.getChildAt(index)).setImageDrawable(d);
    }

    public void doSelectCover(int index, Drawable d)
    {
        if (cursorbar != null) 
        {
            LayoutParams p = (LayoutParams) cursorbar.getLayoutParams();
            // Before the first measure, childleft is null and childwidth is 0, so the cursor goes
            // to margin 0.
            p.leftMargin = childleft != null && index < childleft.length ? childleft[index] : childwidth * index;
            cursorbar.setImageDrawable(d);
            requestLayout();
        }
    }
    
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        View child;
        // If several children match, the last ImageView and the last LinearLayout found are the
        // ones used.
        for (int i = 0; i < getChildCount(); ++i)
        {
            child = getChildAt(i);
            if (child instanceof ImageView) 
            {
                cursorbar = (ImageView) child;
            } 
            
            if(child instanceof LinearLayout) 
            {
                container = (LinearLayout) child;
            }
        }
        Action.assert_nonull(cursorbar,"touchbar is null...");
        Action.assert_nonull(container,"container is null...");
        cursorbar.setOnTouchListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Slots are computed on the first measure only, so a later width change keeps the old
        // positions. Example: a 600 px inner width with four 100 px children gives pad (600-400)/5
        // = 40 and lefts 40, 180, 320, 460. Every slot is taken to be as wide as the first child.
        if (childleft == null)
        {
            layoutwidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            final int childcount = container.getChildCount();
            Action.assert_positive(childcount, "childcount is 0...");
            childleft =new int[childcount];
            childwidth = container.getChildAt(0).getMeasuredWidth();
            halfchildwidth = childwidth / 2;
            int pad = (layoutwidth - childcount * childwidth) / (childcount + 1);
            if (pad < 0) pad = 0;
            for (int i = 0; i < childcount; ++i) childleft[i] = childwidth * i + pad * (i + 1);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        boolean ret = false;
        final int left = cursorbar.getLeft();
        final int right = cursorbar.getRight();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                ismoving = isMoveable(left, right);
                // getX() is relative to the cursor itself, so adding its left edge stores the
                // touch in layout coordinates.
                if (ismoving) previousX = (int) event.getX() + left;
                ret = ismoving;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ismoving = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ismoving && isMoveable(left, right))
                {
                    moveBlock((int) event.getX(), left, right);
                }
                ret = ismoving;
                break;
        }
        return ret;
    }

    private boolean isMoveable(int left, int right)
    {
        // Allows 5 px of slack outside either edge before a drag is refused.
        return left > -5 && right < layoutwidth + 5;
    }

    private void moveBlock(int px, int left, int right)
    {
        int dx = px + left - previousX;
        int offsetdx = calculateOffset(dx, left, right);
        cursorbar.offsetLeftAndRight(offsetdx);
        // previousX advances only by the offset actually applied, so a finger dragged past an edge
        // must come back before the cursor follows again.
        previousX += offsetdx;
        int index = calculateIndex(dx, left, right);
        if (preIndex != index)
        {
            preIndex = index;
            if (listener != null)
            {
                Drawable d = listener.onCoverSelected(index);
                if (d != null) cursorbar.setImageDrawable(d);
            }
        }
    }

    private int calculateOffset(int dx, int left, int right)
    {
        if (dx < 0 && left + dx < 0) dx = -left;
        else if (dx > 0 && right + dx > layoutwidth) dx = layoutwidth - right;
        return dx;
    }

    private int calculateIndex(int dx, int left, int right)
    {
        // This is the cursor centre after moving by dx. The backward scan picks the highest slot
        // whose midpoint the centre has reached, and otherwise 0. Example: with lefts 40, 180,
        // 320, 460 and a half width of 50, the midpoints are 90, 230, 370, 510, so a centre at 300
        // gives index 1.
        int pos = left + dx + (right - left) / 2;
        int index = 0;
        for (int i = childleft.length - 1; i > -1; --i)
        {
            if (pos >= childleft[i] + halfchildwidth)
            {
                index = i;
                break;
            }
        }
        return index;
    }
}

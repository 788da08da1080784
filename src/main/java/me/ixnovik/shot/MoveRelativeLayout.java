/*
 * Draws a shrinking focus ring at the touch point and reports the touched position as a focus
 * area. It does this only while its listener allows manual focus. After the ring animation ends,
 * it tells the listener to return to auto focus.
 */
package me.ixnovik.shot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.kk.trip.util.Util;

public final class MoveRelativeLayout extends RelativeLayout {
    private boolean isfoucsing;
    private final Paint paint;
    /**
     * dy holds Util.dip2px of -100 and is subtracted from the reported y; radius is the ring's
     * starting size.
     */
    private final int radius, dy;
    private float cx, cy;
    private int offset;
    private final int maxoff;
    private OnShotFoucsListener listener;

    public MoveRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dy = Util.dip2px(context, -100);
        radius = Util.dip2px(context, 40);
        isfoucsing = false;
        maxoff = radius / 4;
        // Starting above maxoff means no ring is drawn until a touch resets offset to 0.
        offset = maxoff + 2;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(0xffe6ff80);
    }

    public void setOnShotListener(OnShotFoucsListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // isfoucsing is set only after a non-null listener check, which dispatchDraw relies on
        // when it calls onChange2AutoFoucs.
        if(listener != null && listener.onStartManualFoucs()) {
            isfoucsing = true;
            cy = event.getY();
            cx = event.getX();
            final int x = (int) cx;
            final int y = (int) cy;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // Down and move restart the ring without redrawing; the animation starts with
                    // the invalidate on release.
                    offset = 0;
                    return true;

                case MotionEvent.ACTION_UP:
                    // Subtracting dy shifts the reported point. For example, if dy is -200, a
                    // release at y 300 is reported as 500.
                    listener.onFoucsAreaSelected(x, y - dy);
                    invalidate();
                    return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(isfoucsing) {
            // Each frame draws the ring 2 pixels smaller and invalidates again. With radius 80,
            // maxoff is 20, so ten frames draw radii 80 down to 62 before auto focus is restored.
            if(offset < maxoff) {
                canvas.drawCircle(cx, cy, radius - offset, paint);
                offset += 2;
                invalidate();
            } else {
                isfoucsing = false;
                listener.onChange2AutoFoucs();
            }
        }

    }
}

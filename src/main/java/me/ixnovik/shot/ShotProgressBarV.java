/*
 * Vertical form of the progress bar. It keeps the same slice state and drawing steps but lays
 * lengths down the height from the view's top instead of across the width from its left.
 */
package me.ixnovik.shot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

public final class ShotProgressBarV extends ShotProgressBar
{
    public ShotProgressBarV(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    protected void reload()
    {
        float top = getTop();
        // Example: a 1200 px height and a 60000 ms maximum give 0.02 px per ms, so the minimum
        // mark sits 100 px down.
        unit = getMeasuredHeight() * 1.0f / VideoContext.getMaxDuration();
        srect.set(0, top, getMeasuredWidth(), top + unit);
        wrect.set(srect);
        brect.set(srect);
        top = srect.top + unit * mintime;
        yrect.set(srect.left, top, srect.right, top + blockwidth);
    }
    
    protected void drawLine(Canvas canvas)
    {
        int i = 0, size = currseg;
        // A slice marked for removal is left out of the filled length and drawn below it in
        // rpaint.
        if (isReguestRemove) --size;
        float top = getTop();
        for (i = consumetime = 0; i <= size; ++i) consumetime += segment[i];
        srect.top = top;
        srect.bottom = consumetime * unit + top;
        canvas.drawRect(srect, spaint);
        if (isReguestRemove)
        {
            srect.top = srect.bottom;
            srect.bottom = srect.top + segment[size + 1] * unit;
            canvas.drawRect(srect, rpaint);
        }
        wrect.top = srect.bottom + 1;
        wrect.bottom = wrect.top + blockwidth;
        RectF bt = brect;
        // Dividers step down by each slice's length and stop once past the filled end.
        for (i = 0, size = currseg; i < size; ++i)
        {
            bt.top = top + segment[i] * unit - 1;
            bt.bottom = bt.top + 1;
            top = bt.bottom;
            canvas.drawRect(bt, bpaint);
            if (bt.bottom > srect.bottom) break;
        }
    }
}

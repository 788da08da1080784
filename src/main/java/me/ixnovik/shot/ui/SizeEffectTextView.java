package me.ixnovik.shot.ui;

import android.content.Context;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A caption's text laid out in a given box (setBounds): centred, and its size lowered until the
 * text fits the box's height. It is drawn by its owner onto a canvas, never attached to a window.
 */
public class SizeEffectTextView extends TextView {
    private RectF bounds;
    private float maxSize;

    public SizeEffectTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        maxSize = getTextSize();
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        maxSize = getTextSize();
        fit();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        fit();
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
        fit();
    }

    private void fit() {
        if (bounds == null) {
            return;
        }
        final int w = (int) bounds.width(), h = (int) bounds.height();
        float size = maxSize;
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        while (size > 8 && getMeasuredHeight() > h) {
            size -= 2;
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
        measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        layout(0, 0, w, h);
    }
}

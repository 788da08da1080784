/*
 * An image view that, once given a width and a height, measures itself to the full screen width
 * and to the height that keeps that ratio.
 */
package com.kk.trip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public final class MyFullImageView extends ImageView {

    float width;
    float height;

    public MyFullImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFullImageView(Context context, float width, float height) {
        super(context);
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics metrics = getContext().getResources()
                .getDisplayMetrics();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Zero on either side, as after the XML constructor, keeps the normal measurement.
        // Example: 16 by 9 on a 1080px screen gives 1080 / 16 * 9 = 607.5, rounded to 608.
        if (width == 0 || height == 0)
            return;

        setMeasuredDimension(metrics.widthPixels,
                Math.round(metrics.widthPixels / width * height));
    }

    public void setHeight(float width, float height) {
        this.width = width;
        this.height = height;
        // requestLayout reruns onMeasure with the new ratio, and invalidate redraws the view.
        requestLayout();
        invalidate();
    }
}

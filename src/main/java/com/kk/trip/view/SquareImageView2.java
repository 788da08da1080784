/*
 * Makes an image view square by measuring it with the width spec standing in for the height spec
 * too.
 */
package com.kk.trip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView as high as it is wide.
 */
public class SquareImageView2 extends ImageView {

    public SquareImageView2(Context context) {
        super(context);
    }

    public SquareImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions get the same constraint, so an exact 300 px width gives a 300 px height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}

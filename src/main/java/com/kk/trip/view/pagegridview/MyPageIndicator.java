package com.kk.trip.view.pagegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row under a PageGridView kept for its page marks; the app puts none in it.
 */
public class MyPageIndicator extends LinearLayout {

    public MyPageIndicator(Context context) {
        super(context);
    }

    public MyPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for the Pili streaming SDK (com.pili.pldroid.streaming.widget.AspectFrameLayout): the
// frame that holds the camera preview; a plain FrameLayout here.
package com.pili.pldroid.streaming.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectFrameLayout extends FrameLayout {

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

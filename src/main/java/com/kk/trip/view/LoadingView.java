/*
 * A layout that centres one spinner image and rotates it about its own centre without end, one
 * full turn each second; both constructors build it through init.
 */
package com.kk.trip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kk.trip.R;

public class LoadingView extends RelativeLayout {
    public LoadingView(Context context) {
        super(context);
        init();
    }

    public void init() {
        ImageView actionBar = new ImageView(getContext());
        actionBar.setId(R.id.action_bar);
        actionBar.setImageResource(R.drawable.videoloading);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT
                , LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        actionBar.setLayoutParams(params);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        // -1 is Animation.INFINITE, so the spin never stops on its own.
        rotateAnimation.setRepeatCount(-1);
        // setAnimation attaches the rotation without starting it at once; it plays once the view
        // is drawn.
        actionBar.setAnimation(rotateAnimation);
        addView(actionBar);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
}

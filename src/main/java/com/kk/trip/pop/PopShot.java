/*
 * Two-choice capture sheet that stands alone rather than building on PopDialog. open replaces any
 * showing window with a fresh full-screen PopupWindow over the decor view and animates its items
 * in. A tap on ll_1 or ll_2 closes the sheet and calls Action.cameraShot or Action.photoShot with
 * the stored activityId, and any touch that reaches the root layout also closes it. setBg uses
 * Blurry to blur a given view group as a backdrop.
 */
package com.kk.trip.pop;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.kk.trip.R;
import com.kk.trip.base.Action;
import com.kk.trip.base.BaseActivity;

import jp.wasabeef.blurry.Blurry;

public class PopShot {

    private BaseActivity context;

    private PopupWindow popupWindow;

    View layout;

    /**
     * Passed unchanged to both Action calls.
     */
    int activityId;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closing first means the sheet is gone before the chosen action starts.
            dissmiss();
            switch (v.getId()) {
                case R.id.ll_1:
                    Action.cameraShot(context, activityId);
                    break;
                case R.id.ll_2:
                    Action.photoShot(context, activityId);
                    break;
                default:
                    break;
            }
        }
    };

    public PopShot(BaseActivity context, int activityId) {
        this.context = context;
        this.activityId = activityId;
    }

    public void open() {
        // Keeps two windows from stacking when open is called twice.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        layout = LayoutInflater.from(context).inflate(R.layout.dialog_shot, null);

        layout.findViewById(R.id.ll_1).setOnClickListener(clickListener);
        layout.findViewById(R.id.ll_2).setOnClickListener(clickListener);

        popupWindow = new PopupWindow(context);

        popupWindow.setContentView(layout);

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Focusable together with outside-touchable lets the window take key events and also react
        // to touches outside it.
        popupWindow.setFocusable(true);

        popupWindow.setOutsideTouchable(true);

        // Alpha 0 in 0xAARRGGBB form, which is a fully transparent background, so only the
        // layout's own drawing shows.
        ColorDrawable dw = new ColorDrawable(0x00000000);

        popupWindow.setBackgroundDrawable(dw);
        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so child views still get the event, even though the window is
                // already closing.
                dissmiss();
                return false;
            }
        });

        try {
            popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            // The animations are attached after showAtLocation and run when the views are drawn:
            // shot_left_in for the two options and shot_mid_in for btn_cancel.
            layout.findViewById(R.id.ll_1).setAnimation(
                    AnimationUtils.loadAnimation(context, R.anim.shot_left_in));
            layout.findViewById(R.id.ll_2).setAnimation(
                    AnimationUtils.loadAnimation(context, R.anim.shot_left_in));

            layout.findViewById(R.id.btn_cancel).setAnimation(
                    AnimationUtils.loadAnimation(context, R.anim.shot_mid_in));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no window is showing. Otherwise it clears popupWindow so that the next
     * open builds a new one.
     */
    public void dissmiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void setBg(ViewGroup newView) {
        // Blurs with radius 10 on an image sampled down by 8 and tints it yellow at alpha 66 of
        // 255 (about 26%). The work is done asynchronously and drawn onto newView.
        Blurry.with(context).radius(10).sampling(8)
                .color(Color.argb(66, 255, 255, 0)).async().onto(newView);
    }
}

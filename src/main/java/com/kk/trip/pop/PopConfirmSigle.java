/*
 * Shows short, centred custom toasts, either an image or a text message, rotated by an angle the
 * caller gives. Each call builds a fresh Toast with its own inflated layout. It then schedules
 * toast.cancel() through the activity's postDelayed, so the visible time is set by that delay (500
 * ms or 2500 ms) rather than by LENGTH_SHORT alone.
 */
package com.kk.trip.pop;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;

public class PopConfirmSigle {

    /**
     * The activity used to build the toasts, inflate their layouts and post the delayed cancel. It
     * is held for the whole life of this helper.
     */
    BaseActivity context;

    public PopConfirmSigle(BaseActivity context) {
        this.context = context;
    }


    /**
     * point is a rotation in degrees set on the image view, so 90 turns the image a quarter turn
     * clockwise. res is a drawable resource id.
     */
    public void showImage(int point, int res) {
        final Toast toast = new Toast(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.l_toast_image, null);
        ((ImageView) layout.findViewById(R.id.l_toast_img)).setImageResource(res);
        layout.findViewById(R.id.l_toast_img).setRotation(point);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        // Cancelling after 500 ms ends the toast before its LENGTH_SHORT duration would.
        context.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, 500);
    }

    public void showText(int point, String msg) {
        final Toast toast = new Toast(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.l_toast_text, null);
        ((TextView) layout.findViewById(R.id.l_toast_msg)).setText(msg);
        layout.findViewById(R.id.l_toast_msg).setRotation(point);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        // The 2500 ms delay is the only difference from showTextShot, which cancels after 500 ms.
        context.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, 2500);
    }

    public void showTextShot(int point, String msg) {
        final Toast toast = new Toast(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.l_toast_text, null);
        ((TextView) layout.findViewById(R.id.l_toast_msg)).setText(msg);
        layout.findViewById(R.id.l_toast_msg).setRotation(point);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        context.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, 500);
    }
}

/*
 * Shows short-lived, centred toasts with custom views: image only, network image with text, or
 * text alone. Every method inflates its layout, rotates the image or message view by point
 * degrees, shows the toast as LENGTH_SHORT and then posts a cancel through the activity's
 * postDelayed, so a delay shorter than the toast length ends it early.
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
import com.kk.trip.util.ImageUtil;

/**
 * 类描述:TOAST
 */
public class PopConfirmToast{
    /**
     * Activity used to inflate views, build the toasts and schedule their cancellation.
     */
    BaseActivity context;
    public PopConfirmToast(BaseActivity context){
        this.context = context;
    }

    /**
     * point is the rotation in degrees applied to the image view, e.g. 90 turns it a quarter turn
     * clockwise; resId is a drawable resource id, and the toast is cancelled after 500 ms.
     */
    public void showImage(int point,int resId){
        final Toast toast = new Toast(context);
        View view01 = LayoutInflater.from(context).inflate(R.layout.dialog_image, null);
        ((ImageView)view01.findViewById(R.id.l_toast_img)).setImageResource(resId);
        view01.findViewById(R.id.l_toast_img).setRotation(point);
        toast.setView(view01);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        context.postDelayed(new Runnable() {
            @Override public void run() {
                toast.cancel();
            }
        }, 500);


    }
    public void showImageAndText(int point,String resId ,String msg){
        final Toast toast = new Toast(context);
        View view02 = LayoutInflater.from(context).inflate(R.layout.dialog_image_text, null);
        // Here resId is a string handed to ImageUtil.getNetPic rather than a resource id; the
        // rotation is applied to the image only, so the text stays upright.
        new ImageUtil(context).getNetPic((ImageView)view02.findViewById(R.id.l_toast_img), resId );
        ((TextView)view02.findViewById(R.id.l_toast_msg)).setText(msg);
        view02.findViewById(R.id.l_toast_img).setRotation(point);
        toast.setView(view02);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        context.postDelayed(new Runnable() {
            @Override public void run() {
                toast.cancel();
            }
        }, 500);


    }

    public void showText(int point,String msg){
        final Toast toast = new Toast(context);
        View view03 = LayoutInflater.from(context).inflate(R.layout.dialog_text, null);
        ((TextView)view03.findViewById(R.id.l_toast_msg)).setText(msg);
        view03.findViewById(R.id.l_toast_msg).setRotation(point);
        toast.setView(view03);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        // Text toast cancelled after 2500 ms; showTextShot is identical except for its 500 ms
        // delay.
        context.postDelayed(new Runnable() {
            @Override public void run() {
                toast.cancel();
            }
        }, 2500);

    }

    public void showTextShot(int point,String msg){
        final Toast toast = new Toast(context);
        View view03 = LayoutInflater.from(context).inflate(R.layout.dialog_text, null);
        ((TextView)view03.findViewById(R.id.l_toast_msg)).setText(msg);
        view03.findViewById(R.id.l_toast_msg).setRotation(point);
        toast.setView(view03);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        context.postDelayed(new Runnable() {
            @Override public void run() {
                toast.cancel();
            }
        }, 500);

    }
}

/*
 * Base class for full-screen popups that share one lifecycle. A subclass constructor sets context
 * (and optionally listener) and calls init, which dismisses any current window and calls the
 * subclass show() to inflate and wire layout. popUp then wraps layout in a new PopupWindow
 * anchored to the activity's decor view. point holds a rotation applied at popUp time, fource
 * turns off focus and click-to-dismiss, and clicks on tv_cancel and tv_ok are routed to the
 * ConfirmListener.
 */
package com.kk.trip.pop;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;

public abstract class PopDialog
{
    public static interface ConfirmListener
    {
        public void confirmSubmit();

        public void confirmCancel();
    }

    BaseActivity context;

    View layout;

    PopupWindow popupWindow;

    /**
     * When true, the window is not made focusable and clickListener leaves it open after a click.
     */
    boolean fource;

    /**
     * -1 means no rotation. Any other value is set on layout, in degrees, when popUp runs.
     */
    public int point = -1;

    ConfirmListener listener;

    public void init()
    {
        if (context != null)
        {
            // Closing the previous window first keeps this instance to one showing popup.
            dismiss();
            // A failure in show() is printed and swallowed, and popUp still runs with whatever
            // layout show() managed to assign.
            try
            {
                show();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            popUp();
        }
    }

    public void popUp()
    {
        if (point != -1)
        {
            layout.setRotation(point);
        }
        // A new window is created on every call, so the earlier one has to be dismissed beforehand
        // or it stays attached.
        popupWindow = new PopupWindow(context);

        popupWindow.setContentView(layout);

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setOutsideTouchable(false);

        if (!fource)
        {
            popupWindow.setFocusable(true);
        }

        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        layout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning false leaves the touch unconsumed, so child views still receive it.
                return false;
            }
        });

        try
        {
            // With MATCH_PARENT width and height, Gravity.BOTTOM still gives a window that covers
            // the whole activity window.
            popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void dismiss()
    {
        // Dismisses only while the activity is alive and the window is showing. Otherwise
        // popupWindow is left as it is.
        if (context != null && !context.isFinishing() && popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Only stores the angle. The layout is rotated on the next popUp, not on the window already
     * showing.
     */
    public void onSensorChange(int point)
    {
        this.point = point;
    }

    /**
     * Must assign layout before returning, because popUp uses it right after.
     */
    abstract PopDialog show()throws Exception;

    public View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Dismissal happens before the callback, so a listener that opens another popup does
            // so after this one is gone.
            if (!fource)
            {
                dismiss();
            }
            if (v.getId() == R.id.tv_cancel)
            {
                if (listener != null)
                {
                    listener.confirmCancel();
                }
            } else if (v.getId() == R.id.tv_ok)
            {
                if (listener != null)
                {
                    listener.confirmSubmit();
                }
            }
        }
    };

}

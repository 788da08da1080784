/*
 * A shot button view that swaps between pressed and normal backgrounds and forwards press and
 * release to an OnShotEventListener. It does this only while the listener reports the button as
 * touchable.
 */
package me.ixnovik.shot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.kk.trip.R;

public final class ShotButton extends View
{
    public static interface OnShotEventListener
    {
        boolean isTouchable();
        void onTouchEventDown();
        void onTouchEventUp();
    }

    private OnShotEventListener listener;

    public ShotButton(Context context, AttributeSet attr)
    {
        super(context, attr);
    }

    public void setOnShotEventListener(OnShotEventListener l)
    {
        listener = l;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (listener == null) return super.onTouchEvent(event);
        // Moves are consumed whether or not the button is touchable, so they never reach the
        // default View handling.
        if (event.getAction() == MotionEvent.ACTION_MOVE) return true;

        boolean ret = listener.isTouchable();
        // When the button is not touchable, the background stays as it is and the default View
        // handling decides the result.
        if (ret)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    setBackgroundResource(R.drawable.ic_shot_pressed);
                    listener.onTouchEventDown();
                    break;
                case MotionEvent.ACTION_UP:
                // Cancel is treated like release, so the button is never left looking pressed.
                case MotionEvent.ACTION_CANCEL:
                    setBackgroundResource(R.drawable.ic_shot_normal);
                    listener.onTouchEventUp();
                    break;
                default:
                    ret = false;
            }
        }
        return ret || super.onTouchEvent(event);
    }
}

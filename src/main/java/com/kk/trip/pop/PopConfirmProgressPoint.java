/*
 * Full-screen popup with a message, a seek bar and a percent label. show only inflates the layout,
 * and popUp builds the PopupWindow and places it over the activity. Progress changes and dismissal
 * are posted through the caller's handler.
 */
package com.kk.trip.pop;

import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;

import me.ixnovik.shot.Updatable;

public class PopConfirmProgressPoint extends PopDialog implements Updatable {
	int size = 0;
	int curr;
	private String msg = "";

	SeekBar pb;
	TextView tv_point;

	TextView textView;
	
	Handler handler;

	public PopConfirmProgressPoint(BaseActivity context, String msg,
			Handler handler, int point) {
		this.context = context;
		this.msg = msg;
		this.fource = false;
		this.handler = handler;
		// The point value goes to the inherited onSensorChange before init; popUp later rotates
		// the layout by the inherited point unless it is -1.
		this.onSensorChange(point);
		init();
	}

	@Override
	PopDialog show() {
		try {
			layout = LayoutInflater.from(context).inflate(
					R.layout.dialog_confirm_progress_point, null);
			textView = (TextView) layout.findViewById(R.id.tv_msg);
			textView.setText(msg);
			
			tv_point = (TextView) layout.findViewById(R.id.tv_point);
			pb = (SeekBar) layout.findViewById(R.id.pb);
		} catch (Exception e) {
		}
		return this;
	}

	public PopDialog update(int point, boolean fource) {
		if (tv_point != null) {
			tv_point.setText(point + "%");
		}
		if (pb != null) {
			pb.setProgress(point);
		}

		return this;
	}

	@Override
	public void dismiss() {
		// Does nothing when the activity is finishing or the window is absent or hidden; otherwise
		// closing runs on the handler's thread.
		if (context == null || context.isFinishing() || popupWindow == null
				|| !popupWindow.isShowing())
			return;

		handler.post(new Runnable() {

			@Override
			public void run() {
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
	}

	@Override
	public void update(int p) {
		int point = p;
		// Combines parts into one percent; for example size 3, curr 1, p 60 gives (100+60)/3 = 53,
		// capped at 100.
		if (size > 0)
			point = (curr * 100 + p) / size;
		if (point > 100)
			point = 100;
		final int finalPoint = point;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Checked again when the Runnable runs, because dismiss may have removed the
				// window after the post.
				if (popupWindow != null && popupWindow.isShowing()) {
					update(finalPoint, false);
				}
			}
		});
	}

	public void setUpdataInfo(int size, int curr) {
		this.size = size;
		this.curr = curr;
	}

	@Override
	public void popUp() {
		if (point != -1) {
			layout.setRotation(point);
		}
		popupWindow = new PopupWindow(context);
		popupWindow.setContentView(layout);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(false);
		// The window takes focus only when fource is false.
		if (!fource)
			popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(null);

		// Returning false leaves touches unconsumed, so they pass on to the views under the
		// layout.
		layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		try {
			// Anchored to the bottom of the activity's decor view; a failure to show is logged and
			// the window stays unshown.
			popupWindow.showAtLocation(context.getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

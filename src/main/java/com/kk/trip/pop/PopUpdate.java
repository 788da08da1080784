/*
 * Shows a new-version prompt. show() fills a dialog layout with a fixed title, the given message
 * and one or two buttons, and popUp() displays it full-screen, anchored at the bottom of the
 * activity's decor view. Both buttons go through clickListener to the ConfirmListener inherited
 * from PopDialog, and single hides the cancel button.
 */
package com.kk.trip.pop;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;

public class PopUpdate extends PopDialog {
	/**
	 * When true, only the update button is shown, so confirmCancel cannot be reached from this
	 * layout.
	 */
	private boolean single;

	public View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// With a null listener both buttons do nothing, and neither branch dismisses the popup
			// itself.
			if (v.getId() == R.id.tv_cancel) {
				if (listener != null) {
					listener.confirmCancel();
				}
			} else
				if (v.getId() == R.id.tv_ok) {
				if (listener != null) {
					listener.confirmSubmit();
				}
			}
		}
	};
	private String msg = "";

	public PopUpdate(BaseActivity con, String msg, PopDialog.ConfirmListener l,
			boolean single) {
		this.context = con;
		this.listener = l;
		this.msg = msg;
		this.single = single;
		init();
	}

	@Override
	PopDialog show() {
		layout = LayoutInflater.from(context).inflate(R.layout.dialog_update,
				null);
		layout.setBackgroundColor(context.getResources().getColor(
				R.color.popup_t));
		TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
		TextView tv_msg = (TextView) layout.findViewById(R.id.tv_msg);
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);
		TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
		tv_title.setText("发现新版本");

		tv_msg.setText(msg);
		if (!single) {
			tv_ok.setText("立刻更新");
			tv_cancel.setText("稍后更新");
		} else {
			tv_cancel.setVisibility(View.GONE);
			tv_ok.setText("立刻更新");
		}

		tv_ok.setOnClickListener(clickListener);
		tv_cancel.setOnClickListener(clickListener);
		return this;
	}

	@Override
	public void popUp() {
		// A point of -1 means no rotation; any other value is used as a rotation in degrees.
		if (point != -1) {
			layout.setRotation(point);
		}
		popupWindow = new PopupWindow(context);
		popupWindow.setContentView(layout);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Outside touches do not close the window, and focus is granted only when fource is false.
		popupWindow.setOutsideTouchable(false);
		if (!fource) {
			popupWindow.setFocusable(true);
		}
		popupWindow.setBackgroundDrawable(null);
		// Returning false leaves touches unconsumed, so normal handling continues for the layout.
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Any exception thrown while showing is printed and swallowed, which leaves the popup
		// unshown.
		try {
			popupWindow.showAtLocation(context.getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

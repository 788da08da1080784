/*
 * Confirmation popup with a message and two buttons. The constructors differ only in where the
 * texts come from: string resources or caller strings, with the default button labels taken from
 * resources. All of them call init after setting the fields, and both buttons send clicks to the
 * inherited clickListener.
 */
package com.kk.trip.pop;

import android.view.LayoutInflater;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.util.Util;

public class PopConfirmDouble extends PopDialog {

	private String ok = "";
	private String cancel = "";
	private String msg = "";

	private int point;

	public PopConfirmDouble(BaseActivity context, int msg,
			ConfirmListener listener) {
		this.context = context;
		this.listener = listener;

		// Default button labels come from the ok and cancel string resources.
		this.ok = Util.getString(context, R.string.ok);
		this.cancel = Util.getString(context, R.string.cancel);
		this.msg = Util.getString(context, msg);
		init();
	}

	public PopConfirmDouble(BaseActivity context, int msg,
			ConfirmListener listener, int point) {
		this.context = context;
		this.listener = listener;

		this.ok = Util.getString(context, R.string.ok);
		this.cancel = Util.getString(context, R.string.cancel);
		this.msg = Util.getString(context, msg);
		// The point value is passed to the inherited onSensorChange before init builds the popup.
		this.onSensorChange(point);
		init();
	}

	public PopConfirmDouble(BaseActivity context, String msg,
			ConfirmListener listener) {
		this.context = context;
		this.listener = listener;

		this.ok = Util.getString(context, R.string.ok);
		this.cancel = Util.getString(context, R.string.cancel);
		this.msg = msg;
		init();
	}

	public PopConfirmDouble(BaseActivity context, String msg, String left,
			String right, ConfirmListener listener) {

		this.context = context;
		this.listener = listener;
		// Caller labels: left fills the ok button and right fills the cancel button.
		this.ok = left;
		this.cancel = right;
		this.msg = msg;
		init();
	}

	@Override
	PopDialog show() {
		layout = LayoutInflater.from(context).inflate(R.layout.dialog_confirm,
				null);
		layout.setBackgroundColor(context.getResources().getColor(
				R.color.popup_t));
		TextView tv_msg, tv_ok, tv_cancel;
		tv_msg = (TextView) layout.findViewById(R.id.tv_msg);
		tv_ok = (TextView) layout.findViewById(R.id.tv_ok);
		tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
		tv_msg.setText(msg);
		tv_ok.setText(ok);
		tv_cancel.setText(cancel);
		tv_ok.setOnClickListener(clickListener);
		tv_cancel.setOnClickListener(clickListener);
		return this;
	}

}

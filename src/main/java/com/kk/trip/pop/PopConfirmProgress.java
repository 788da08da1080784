/*
 * Shows a message in an AlertDialog and rewrites its text as a percentage while work reports
 * progress. Unlike the other popups, the constructors call show directly, and update(int) posts
 * its text change through the handler given to the second constructor.
 */
package com.kk.trip.pop;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;

import me.ixnovik.shot.Updatable;

public class PopConfirmProgress extends PopDialog implements Updatable {
	int viewId;
	int title;

	int rote = 0;
	int size = 0;
	int curr;

	AlertDialog dialog;
	private String msg = "";
	TextView textView;

	Handler handler;

	public PopConfirmProgress(BaseActivity context, String msg) {
		this.context = context;
		this.msg = msg;
		// This constructor leaves handler null, so update(int) needs the one that takes a Handler.
		show();
	}

	public PopConfirmProgress(BaseActivity context, String msg, Handler handler) {
		this.context = context;
		this.msg = msg;
		// fource is passed to setCancelable, so false keeps the dialog from being cancelled by the
		// user.
		this.fource = false;
		this.handler = handler;
		show();
	}

	@Override
	PopDialog show() {
		try {

			// Any dialog still showing is closed first, so repeated show calls keep one dialog on
			// screen.
			dismiss();
			dialog = new AlertDialog.Builder(context, R.style.dialog).create();
			dialog.setCancelable(fource);
			dialog.show();
			// viewId 0 means no custom layout was set, so the default progress layout is used.
			if (viewId == 0)
				viewId = R.layout.dialog_confirm_progress;
			View view = LayoutInflater.from(context).inflate(viewId, null);
			if (rote != 0) {
				view.setRotation(rote);
			}
			dialog.getWindow().setContentView(view);

			textView = (TextView) view.findViewById(R.id.tv_msg);
			textView.setText(msg);
		} catch (Exception e) {
		}
		return this;
	}

	@Override
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public PopDialog update(String msg, boolean fource) {
		if (dialog != null)
			dialog.setCancelable(fource);
		if (textView != null)
			textView.setText(msg);
		return this;
	}

	@Override
	public void update(int p) {
		int point = p;
		if (size > 0)
			point = (curr * 100 + p) / size;
		if (point > 100)
			point = 100;
		final int finalPoint = point;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The text is built inside the Runnable, so the dialog changes only on the
				// handler's thread.
				update(msg + " " + finalPoint + "%", false);
			}
		});
	}

	public void setUpdataInfo(int size, int curr) {
		this.size = size;
		this.curr = curr;
	}

}

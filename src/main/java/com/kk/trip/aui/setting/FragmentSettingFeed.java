/*
 * Feedback form. Both fields must be non-empty before getServiceHelper().feedback is called, and a
 * waiting dialog stays up until the reply for command 619 arrives in onSucc or onFail.
 */
package com.kk.trip.aui.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.net.NetInfo;

/**
 * 设置：意见反馈
 */
public final class FragmentSettingFeed extends BaseFragment {

	private EditText fbcontent;
	private EditText fbcontact;
	private CloseListener listener;

	@Override
	public int getLayout() {
		return R.layout.settings_feedback;
	}

	@Override
	public void initView() {
		super.initView();

		setBack();

		fbcontent = (EditText) view.findViewById(R.id.feedback_content);
		fbcontact = (EditText) view.findViewById(R.id.feedback_contact);

		view.findViewById(R.id.action_next).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String fb = fbcontent.getText().toString();
						// An empty message stops here with a toast, before the contact field is
						// checked.
						if (TextUtils.isEmpty(fb)) {
							sTShort(R.string.msg_feedback_is_null);
							return;
						}
						String ctt = fbcontact.getText().toString();
						if (ctt == null)
							ctt = "";
						if (TextUtils.isEmpty(ctt)) {
							sTShort(R.string.msg_feedback_c_is_null);
							return;
						}
						// The dialog is shown before the request so both reply paths below can
						// dismiss it.
						showWaitingDialog(R.string.msg_sending);
						getServiceHelper().feedback(fb, ctt);
					}
				});
	}

	@Override
	public void onLeft() {
		if (listener != null) {
			listener.close(R.id.ll_feed);
		} else {
			mActivity.finish();
		}
	}

	public FragmentSettingFeed setData(CloseListener listener,
			BaseActivity mainUI, Context mContext) {
		this.listener = listener;
		this.mActivity = mainUI;
		this.mContext = mContext;
		return this;
	}

	@Override
	public void onSucc(final NetInfo netInfo) throws Exception {
		super.onSucc(netInfo);
		switch (netInfo.cmd) {
		case 619:
			// UI work is handed to mActivity.post rather than run directly in the callback. On
			// success the tip dialog is shown and onLeft returns to the list or finishes the
			// activity.
			mActivity.post(new Runnable() {

				@Override
				public void run() {
					dissmissWaitingDialog();
					mActivity.showTipDialog(getString(R.string.send_feed_succ));
					onLeft();
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onFail(final NetInfo netInfo) throws Exception {
		super.onFail(netInfo);
		switch (netInfo.cmd) {
		case 619:
			mActivity.post(new Runnable() {

				@Override
				public void run() {
					dissmissWaitingDialog();
					// On failure the form stays open and the server's reason is shown as a toast.
					sTShort(netInfo.reason);
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onBackPressed() {
		onLeft();
		return true;
	}
}

/*
 * Starts a recording after the user picks a cover picture and types a title. The start button
 * checks both, then uploads the picture through UpPictureUtil. Its onUploaded callback sends
 * startRecord with the uploaded URL, the title and a fixed city name. The service callback turns a
 * cmd 100 success into an AnchorActivity launch carrying the reply's user info, and a failure into
 * a toast of its reason. Picker results reach UpPictureUtil through onActivityResult.
 */
package com.kk.trip.aui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.blue.util.mobile.json.JSONUtil;
import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.modle.response.ResStartRecord;
import com.kk.trip.net.NetInfo;
import com.kk.trip.service.ServiceCallback;
import com.kk.trip.service.SimpleCallback;
import com.kk.trip.util.UpPictureUtil;
import com.kk.trip.util.Util;

public class RecordinfoActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView ivPic;
	UpPictureUtil upPictureUtil;
	@Override
	protected ServiceCallback getServiceCallback() {
		// Replies for this activity's request id arrive here, and each case posts its dialog and
		// view work to the UI thread.
		return new SimpleCallback(this, getRequestId()) {
			@Override
			public void onSucc(final NetInfo netInfo) throws Exception {
				super.onSucc(netInfo);
				
				switch (netInfo.cmd) {
				
				case 100:
					final ResStartRecord record = JSONUtil.fromJson(
							netInfo.json,ResStartRecord.class);
				RecordinfoActivity.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							RecordinfoActivity.this.dissmissWaitingDialog();
							ResStartRecord mreResStartRecord = JSONUtil.fromJson(
									netInfo.json,ResStartRecord.class);
							Intent intent = new Intent(RecordinfoActivity.this.mActivity, AnchorActivity.class);
							// The user info from the reply goes to AnchorActivity under extra
							// "101".
							intent.putExtra("101", mreResStartRecord.getUserInfo());
							RecordinfoActivity.this.sA(intent, true);
						}
					});
					break;

				}
			}

			
			@Override
			public void onFail(final NetInfo netInfo) throws Exception {
				super.onFail(netInfo);
					switch (netInfo.cmd) {
					case 100:
						RecordinfoActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								RecordinfoActivity.this.dissmissWaitingDialog();
								RecordinfoActivity.this.sTShort(netInfo.reason);
							}
						});
						break;
					}
			}
		};
	}

	@Override
	protected void onServiceBinded() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recordinfo);
		ivPic = (ImageView) findViewById(R.id.iv_pic);
		findViewById(R.id.btn_coocover).setOnClickListener(this);
		findViewById(R.id.btn_start).setOnClickListener(this);
		// Answers false to both isRound and needCut, unlike the avatar picker in the login detail
		// step, and shows the picked picture in ivPic.
		upPictureUtil = new UpPictureUtil(this, new UpPictureUtil.Callback2() {

			@Override
			public void showPicture(Bitmap b, String filepath) {
				ivPic.setImageBitmap(b);
			}

			@Override
			public boolean isRound() {
				return false;
			}

			@Override
			public boolean needCut() {
				return false;
			}

			@Override
			public void onUploaded(boolean isSucc, String pictureUrl,
					String filepath) {
				// A failed upload dismisses the waiting dialog and asks for a cover again, so the
				// user can retry with the start button.
				if (!isSucc) {
					dissmissWaitingDialog();
					sTShort(getString(R.string.inputcover));
					return;
				}
				// The title is read again at upload time because this is the value actually sent.
				String title = getEtInfo().getText().toString();
				if (Util.isBlank(title)) {
					sTShort(getString(R.string.inputtitle));
					return;
				}

				// The third argument is a fixed city string sent with every recording.
				getServiceHelper().startRecord(
						upPictureUtil.getPictureUrl(),  title,
						"深圳市");

			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_coocover:
			upPictureUtil.switchModle();
			break;

		case R.id.btn_start:
			
		
			String title = getEtInfo().getText()
					.toString();
			// The title is checked before the cover, so a screen with neither reports only the
			// missing title.
			if (Util.isBlank(title)) {
				sTShort(getString(R.string.inputtitle));
				return;
			}
			// Upload starts only when isSucc() is true; otherwise a cover prompt is shown and no
			// dialog appears.
			if (!upPictureUtil.isSucc()) {
				sTShort(getString(R.string.inputcover));
				return;
			}
			// The dialog is dismissed by the upload failure path or by the cmd 100 reply handlers.
			showWaitingDialog();
			upPictureUtil.uploadPicture();
			break;
		}
	}

	/**
	 * Looked up from the layout on each call.
	 */
	private EditText getEtInfo() {
		return (EditText) findViewById(R.id.et_info);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result so UpPictureUtil receives the picture it asked for.
		upPictureUtil.onActivityResult(requestCode, resultCode, data);
	}
}

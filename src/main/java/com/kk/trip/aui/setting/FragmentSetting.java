/*
 * Main settings list. Rows for sub-screens ask the owning controller, through the OpenListener
 * given to setData, to show that screen; rating, cache clearing and logout are handled here.
 * setData supplies the listener, activity and context that the click handlers use. Clearing and
 * logout act only on confirmSubmit of a two-button popup.
 */
package com.kk.trip.aui.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.pop.PopConfirmDouble;
import com.kk.trip.pop.PopDialog;
import com.kk.trip.util.Util;

public final class FragmentSetting extends BaseFragment implements
		View.OnClickListener {

	private LinearLayout llMsgnotify;
	private LinearLayout llPlay;
	private LinearLayout llCommus;
	private LinearLayout llFeed;
	private LinearLayout llCleancache;
	private LinearLayout llAboutus;
	private Button btnLoginOut;
	private TextView tv_cache;

	@Override
	public int getLayout() {
		return R.layout.fragment_setting;
	}

	@Override
	public void initView() {
		super.initView();
		llMsgnotify = (LinearLayout) view.findViewById(R.id.ll_msgnotify);
		llPlay = (LinearLayout) view.findViewById(R.id.ll_play);
		llCommus = (LinearLayout) view.findViewById(R.id.ll_commus);
		llFeed = (LinearLayout) view.findViewById(R.id.ll_feed);
		llCleancache = (LinearLayout) view.findViewById(R.id.ll_cleancache);
		llAboutus = (LinearLayout) view.findViewById(R.id.ll_aboutus);
		btnLoginOut = (Button) view.findViewById(R.id.btn_loginout);
		tv_cache = (TextView) view.findViewById(R.id.tv_cache);

		// The up arrow finishes the whole host activity, not just this fragment.
		view.findViewById(R.id.action_up).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mActivity.finish();
					}
				});
		// The cache size is measured on a worker thread and handed to showCacheSize, which moves
		// the text update onto the UI thread.
		new Thread(runnable).start();
	}

	/**
	 * Worker-thread body for the clean-cache confirmation.
	 */
	private Runnable clear = new Runnable() {

		@Override
		public void run() {
			Util.clearCache(mContext);
		}
	};

	/**
	 * Null unless setData supplied one, so every open call below checks it first.
	 */
	private OpenListener listener;

	private void showCacheSize(final String size) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				tv_cache.setText(size);
			}
		});
	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			showCacheSize(Util.getCacheSize());
		}
	};

	@Override
	public void initListener() {
		super.initListener();
		llMsgnotify.setOnClickListener(this);
		llPlay.setOnClickListener(this);
		llCommus.setOnClickListener(this);
		llFeed.setOnClickListener(this);
		llCleancache.setOnClickListener(this);
		llAboutus.setOnClickListener(this);
		btnLoginOut.setOnClickListener(this);
	}

	public FragmentSetting setData(OpenListener listener, BaseActivity mainUI,
			Context mContext) {
		this.listener = listener;
		this.mActivity = mainUI;
		this.mContext = mContext;
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_msgnotify:
			if (listener != null) {
				listener.open(R.id.ll_msgnotify);
			}
			break;
		case R.id.ll_play:
			if (listener != null) {
				listener.open(R.id.ll_play);
			}
			break;
		case R.id.ll_commus:
			// Rating is handled here, not by the controller. It opens the app's store details
			// page, and if no app handles that URI a toast is shown instead of letting the
			// exception escape.
			Uri uri = Uri.parse("market://details?id=com.kk.trip");
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				sTShort(R.string.msg_google_play_notfound);
			}
			break;
		case R.id.ll_feed:
			if (listener != null) {
				listener.open(R.id.ll_feed);
			}
			break;
		case R.id.ll_cleancache:
			new PopConfirmDouble(mActivity, R.string.confirm_clean_cache,
					new PopDialog.ConfirmListener() {

						@Override
						public void confirmSubmit() {
							// The label is set to zero at once and is not measured again after the
							// background clear finishes.
							tv_cache.setText("0 B");
							new Thread(clear).start();
						}

						@Override
						public void confirmCancel() {
						}
					});
			break;
		case R.id.ll_aboutus:
			if (listener != null) {
				listener.open(R.id.ll_aboutus);
			}
			break;
		case R.id.btn_loginout:
			new PopConfirmDouble(mActivity, R.string.confirm_loginout,
					new PopDialog.ConfirmListener() {

						@Override
						public void confirmSubmit() {
							// The push service is stopped and logout requested before RESULT_OK is
							// set and the activity finishes, so the caller receives OK after
							// logout.
							PushManager.getInstance().stopService(mActivity);
							getServiceHelper().loginout();
							mActivity.setResult(mActivity.RESULT_OK);
							mActivity.finish();
						}

						@Override
						public void confirmCancel() {
						}
					});
			break;
		default:
			break;
		}
	}
}

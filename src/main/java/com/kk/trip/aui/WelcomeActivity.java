/*
 * Splash screen that shows a channel logo and plays the logo animations, then, once the service is
 * bound, waits two seconds and opens either the guide or the main screen. The ApsBean read from
 * the launch intent in onCreate is forwarded to whichever screen opens.
 */
package com.kk.trip.aui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.igexin.sdk.PushManager;
import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.modle.bean.ApsBean;
import com.kk.trip.service.ServiceCallback;
import com.kk.trip.service.SimpleCallback;
import com.kk.trip.util.SharedHelper;
import com.kk.trip.util.Util;

/**
 * 欢迎界面
 * 
 */
public final class WelcomeActivity extends BaseActivity {

	@Override
	protected ServiceCallback getServiceCallback() {
		return new SimpleCallback(this, getRequestId());
	}

	/**
	 * Delay in milliseconds between service binding and leaving the splash: 2 * 1000 = 2000.
	 */
	private final long duration = 2 * 1000;
	ApsBean apsBean;

	@Override
	protected void onServiceBinded() {
		// The timer starts at binding, not at onCreate, so the splash lasts two seconds plus
		// however long binding takes; push setup starts right after the timer is scheduled.
		postDelayed(new Runnable() {

			@Override
			public void run() {
				onLogined();
			}
		}, duration);
		PushManager.getInstance().initialize(this.getApplicationContext());
	}

	private void onLogined() {
		openHome();
	}

	// 欢迎界面不响应返回键
	@Override
	public void onBackPressed() {
	}

	private void openHome() {
		int currentcode = Util.getVerCode(this);
		// A stored version code at or above the installed one opens MainActivity, a lower one
		// opens GuideActivity: stored 12 with current 12 goes to MainActivity, stored 11 with
		// current 12 goes to GuideActivity.
		if (SharedHelper.getVersionCode(this) >= currentcode) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("101", apsBean);
			sA(intent, true);
		} else {
			sA(new Intent(this, GuideActivity.class).putExtra("101", apsBean), true);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		apsBean = (ApsBean) getIntent().getSerializableExtra("101");
		// The two logo animations are started 200 ms after setContentView, on a Handler for the
		// main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.iv_round).startAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.logo_round));
				findViewById(R.id.iv_out).startAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.logo_out));
			}
		}, 200);
		final ImageView iv_chanle = (ImageView) findViewById(R.id.iv_chanle);

		String chanle = Util.getChannel(this);

		// Each known channel name shows its own logo, and three channels share the Baidu logo; an
		// unmatched channel leaves the image view as the layout set it.
		if (chanle.equals("_360_sf")) {
			iv_chanle.setImageResource(R.drawable.flash_logo_360_unin);
			iv_chanle.setVisibility(View.VISIBLE);
		} else if (chanle.equals("yingyongbao_sf")) {
			iv_chanle.setImageResource(R.drawable.flash_logo_yyb_1);
			iv_chanle.setVisibility(View.VISIBLE);
		} else if (chanle.equals("_91_sf")) {
			iv_chanle.setImageResource(R.drawable.flash_logo_baidu_1);
			iv_chanle.setVisibility(View.VISIBLE);
		} else if (chanle.equals("baidu_sf")) {
			iv_chanle.setImageResource(R.drawable.flash_logo_baidu_1);
			iv_chanle.setVisibility(View.VISIBLE);
		} else if (chanle.equals("anzhuo_sf")) {
			iv_chanle.setImageResource(R.drawable.flash_logo_baidu_1);
			iv_chanle.setVisibility(View.VISIBLE);
		} else if (chanle.equals("huawei_sf")) {
			iv_chanle.setImageResource(R.drawable.flash_logo_huawei_1);
			iv_chanle.setVisibility(View.VISIBLE);
		} else if (chanle.equals("ppzhushou_sf")) {
			iv_chanle.setImageResource(R.drawable.flash_logo_ppzs_1);
			iv_chanle.setVisibility(View.VISIBLE);
		} else if (chanle.equals("oppo_sf")) {
			iv_chanle.setImageResource(R.drawable.flash_logo_oppo_1);
			iv_chanle.setVisibility(View.VISIBLE);
		} else if (chanle.equals("lenovo_sf")) {
			iv_chanle.setImageResource(R.drawable.flash_logo_lenovo_1);
			iv_chanle.setVisibility(View.VISIBLE);
		} else if (chanle.equals("jinli_sf")) {
			iv_chanle.setImageResource(R.drawable.flash_logo_jinli_1);
			iv_chanle.setVisibility(View.VISIBLE);
		} else if (chanle.equals("mz_sf")) {
			iv_chanle.setImageResource(R.drawable.flash_logo_mz_1);
			iv_chanle.setVisibility(View.VISIBLE);
		} else if (chanle.equals("xiaomi_sf")) {
			iv_chanle.setImageResource(R.drawable.flash_logo_xiaomi_1);
			iv_chanle.setVisibility(View.VISIBLE);

		}

	}

}

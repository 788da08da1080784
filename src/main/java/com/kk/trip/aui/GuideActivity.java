package com.kk.trip.aui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.service.ServiceCallback;
import com.kk.trip.service.SimpleCallback;
import com.kk.trip.util.SharedHelper;
import com.kk.trip.util.Util;

/**
 * First-start guide: one page with a start button. Starting stores this version code, so the
 * splash goes straight to MainActivity next time, and passes the push extra "101" on.
 */
public final class GuideActivity extends BaseActivity {

	@Override
	protected ServiceCallback getServiceCallback() {
		return new SimpleCallback(this, getRequestId());
	}

	@Override
	protected void onServiceBinded() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedHelper.saveVersionCode(GuideActivity.this, Util.getVerCode(GuideActivity.this));
				Intent intent = new Intent(GuideActivity.this, MainActivity.class);
				intent.putExtra("101", getIntent().getSerializableExtra("101"));
				sA(intent, true);
			}
		});
	}
}

/*
 * A live camera-streaming screen. It reads a RecordInfo from extra "101" and hands its stream JSON
 * to the base class's init. Then it builds a CameraStreamingManager with hardware or software
 * encoding and prepares it with the base class's settings and profile. It also registers this
 * activity for state, surface-texture, session and status callbacks. One button starts and stops
 * streaming.
 */
package com.kk.trip.aui;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.kk.trip.R;
import com.kk.trip.base.StreamingBaseActivity;
import com.kk.trip.modle.bean.RecordInfo;
import com.kk.trip.record.ui.CameraPreviewFrameView;
import com.kk.trip.service.ServiceCallback;
import com.kk.trip.service.SimpleCallback;
import com.kk.trip.util.Helper;
import com.pili.pldroid.streaming.CameraStreamingManager;
import com.pili.pldroid.streaming.widget.AspectFrameLayout;

public class AnchorActivity extends StreamingBaseActivity implements View.OnClickListener {
	AspectFrameLayout cameraPreviewAfl;
	GLSurfaceView cameraPreviewSurfaceView;
	RecordInfo mrRecordInfo;
	@Override
	protected ServiceCallback getServiceCallback()
	{
		return new SimpleCallback(this,getRequestId());
	}

	@Override
	protected void onServiceBinded()
	{

	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anchor_);

		cameraPreviewAfl = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);
		cameraPreviewSurfaceView = (CameraPreviewFrameView) findViewById(R.id.cameraPreview_surfaceView);
		
		// The extra is required: without it mrRecordInfo is null and the getPiliStream call below
		// throws.
		mrRecordInfo=(RecordInfo) getIntent().getSerializableExtra("101");
		findViewById(R.id.btn_record).setOnClickListener(this);
		String streamJsonStrFromServer =mrRecordInfo.getPiliStream();
		// init runs with the stream JSON before the manager is built and prepared.
		init(streamJsonStrFromServer);

		// Helper.is4_3_0 picks hardware video and audio codecs; otherwise software codecs are
		// used.
		mCameraStreamingManager = new CameraStreamingManager(this, cameraPreviewAfl, cameraPreviewSurfaceView, Helper.is4_3_0() ?
				CameraStreamingManager.EncodingType.HW_VIDEO_WITH_HW_AUDIO_CODEC :
				CameraStreamingManager.EncodingType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
		mCameraStreamingManager.prepare(mCameraStreamingSetting, mMicrophoneStreamingSetting, mProfile);
		mCameraStreamingManager.setStreamingStateListener(this);
		mCameraStreamingManager.setSurfaceTextureCallback(this);
		// 以下为会话状态回调

		mCameraStreamingManager.setStreamingSessionListener(this);
		mCameraStreamingManager.setStreamStatusCallback(this);
		setFocusAreaIndicator();
	}
	/**
	 * Tracks whether streaming was started from the button; it starts false, so the first tap
	 * starts streaming.
	 */
	boolean isrecord=false;


	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.btn_record:
			// The label shows the action the next tap will take.
			if (isrecord) {
				stopStreaming();
				((Button)v).setText("开始");
			}else {
				startStreaming();
				((Button)v).setText("停止");
			}
			// The flag flips after the start or stop call, so each tap does the opposite of the
			// previous one.
			isrecord=!isrecord;
			break;

		default:
			break;
		}
		
		
	}

}

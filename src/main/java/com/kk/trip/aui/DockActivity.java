/*
 * Builds the same camera-streaming screen as the anchor screen, with the same layout and manager
 * setup. The difference is that it passes a fixed JSON stream description to init instead of one
 * taken from an intent extra. The description holds the stream id, hub, publish key and security
 * mode, profiles, and publish, trip and playback host groups. The record button toggles streaming
 * and the flag that tracks it.
 */
package com.kk.trip.aui;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.kk.trip.R;
import com.kk.trip.base.StreamingBaseActivity;
import com.kk.trip.record.ui.CameraPreviewFrameView;
import com.kk.trip.service.ServiceCallback;
import com.kk.trip.service.SimpleCallback;
import com.kk.trip.util.Helper;
import com.pili.pldroid.streaming.CameraStreamingManager;
import com.pili.pldroid.streaming.widget.AspectFrameLayout;

public class DockActivity extends StreamingBaseActivity implements View.OnClickListener {
	AspectFrameLayout cameraPreviewAfl;
	GLSurfaceView cameraPreviewSurfaceView;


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
		setContentView(R.layout.anchor_);

		cameraPreviewAfl = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);
		cameraPreviewSurfaceView = (CameraPreviewFrameView) findViewById(R.id.cameraPreview_surfaceView);

		findViewById(R.id.btn_record).setOnClickListener(this);
		// fixed stream description used instead of one fetched from the server
		String streamJsonStrFromServer = "{\"id\": \"z1.samplehub.android1\",\n" +
				"                                       \"title\": \"android1\",\n" +
				"                                      \"hub\": \"samplehub\",\n" +
				"                                      \"publishKey\": \"YOUR_PUBLISH_KEY\",\n" +
				"                                      \"publishSecurity\": \"static\",\n" +
				"                                      \"disabled\": \"\",\n" +
				"                                      \"profiles\": [\"480p\", \"720p\"],    // or empty Array []\n" +
				"                                 \"hosts\": {\n" +
				"                                         \"publish\": {\n" +
				"                                             \"rtmp\":\"pili-publish.samplehub.example\"\n" +
				"                                         },\n" +
				"                                         \"trip\": {\n" +
				"                                             \"hdl\":\"pili-trip-hdl.samplehub.example\",\n" +
				"                                             \"hls\":\"pili-trip-hls.samplehub.example\",\n" +
				"                                             \"rtmp\":\"pili-trip-rtmp.samplehub.example\"\n" +
				"                                         },\n" +
				"                                         \"playback\": {\n" +
				"                                                 }}}";
		// init must run before the manager is created, because prepare then takes the base class's
		// camera, microphone and profile settings.
		init(streamJsonStrFromServer);

		// The encoder choice follows Helper.is4_3_0: hardware video and audio codecs when it is
		// true, software codecs when it is false.
		mCameraStreamingManager = new CameraStreamingManager(this, cameraPreviewAfl, cameraPreviewSurfaceView, Helper.is4_3_0() ?
				CameraStreamingManager.EncodingType.HW_VIDEO_WITH_HW_AUDIO_CODEC :
				CameraStreamingManager.EncodingType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
		mCameraStreamingManager.prepare(mCameraStreamingSetting, mMicrophoneStreamingSetting, mProfile);
		// Passing this for each listener means the activity, through its base class, handles all
		// streaming state, surface-texture, session and status callbacks.
		mCameraStreamingManager.setStreamingStateListener(this);
		mCameraStreamingManager.setSurfaceTextureCallback(this);
		// 以下为会话状态回调

		mCameraStreamingManager.setStreamingSessionListener(this);
		mCameraStreamingManager.setStreamStatusCallback(this);
		// Called last, once the manager exists and is prepared.
		setFocusAreaIndicator();
	}

	/**
	 * Starts false, so the first tap on the record button starts streaming.
	 */
	boolean isrecord = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_record:
				if (isrecord) {
					// Here the flag changes before the stop or start call, so it already shows the
					// new state even if that call fails.
					isrecord = false;
					stopStreaming();
					((Button)v).setText("开始");
				}else {
					isrecord = true;
					startStreaming();
					((Button)v).setText("停止");
				}
				break;

			default:
				break;
		}
	}

}

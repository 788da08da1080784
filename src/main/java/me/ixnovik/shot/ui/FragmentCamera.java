/*
 * Runs the video shooting screen on top of the RecorderActivity's VideoRecorder. onViewCreated
 * binds the controls, and initData wires them to the recorder, sets the initial state, schedules
 * surface creation and registers listeners. Pressing the ShotButton starts a slice through
 * startRecord and releasing it ends the slice through pauseRecord. Timed mode instead chains three
 * delayed runnables that count down and then start recording on their own. Rotation state lives on
 * the activity (orientation, cameraRote); setRotationShow applies it and picks which of three
 * progress bars is currbar, the bar every later slice and delete call goes to.
 */
package me.ixnovik.shot.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.pop.PopTip;
import com.kk.trip.util.Util;

import me.ixnovik.shot.OnShotFoucsListener;
import me.ixnovik.shot.SensorHelp;
import me.ixnovik.shot.ShotButton;
import me.ixnovik.shot.ShotProgressBar;
import me.ixnovik.shot.VideoRecorder;
import me.ixnovik.shot.filter.FilterManager;

/* 拍摄部分界面*/
public final class FragmentCamera extends BaseFragment implements
		OnShotFoucsListener, ShotButton.OnShotEventListener, View.OnClickListener,
		SensorHelp.SensorListener {
	/**
	 * Tip image: shown while timed mode is armed, hidden again once the countdown starts or timed
	 * mode is turned off.
	 */
	private ImageView iv_tips;
	private VideoRecorder mRecorder;
	ImageButton btn_ok, deletebtn, btn_import;
	TextView btn_modle;
	CheckBox cb_auto, cb_auto_shot, cb_beauty;
	ShotProgressBar currbar, prevbar;
	ShotButton sbtn;
	RadioGroup rg;
	View v_progress;
	SensorHelp sensorHelp;
	RecorderActivity uictx;
	View shot_action_bar, shot_bottombar;
	ImageView shot_btn_switcher;
	boolean isImportEnabled;
	/**
	 * Set once recording or the countdown has begun; onTouchEventUp does nothing unless this is
	 * true.
	 */
	boolean isBeginShot;
	/**
	 * True when the current slice was started by the countdown (run1), so that releasing the
	 * ShotButton does not pause it; pauseRecord clears it.
	 */
	boolean isShot = false;
	/**
	 * First half of the two-tap delete in onShotDelete: the first tap sets it and the second tap
	 * consumes it.
	 */
	boolean isReadyDelete = false;
	/**
	 * Last sensor angle accepted by onSensorChange; -1 means none yet, and setRotationShow then
	 * uses 90 for landscape.
	 */
	int rotaType = -1;

	/**
	 * Countdown step shown 1 s after the first image; run2 follows at 2 s and run1 at 3 s, all
	 * posted from the cb_auto_shot listener and cancelled there on uncheck.
	 */
	Runnable run3 = new Runnable() {

		@Override
		public void run() {
			uictx.showTipImageDialog(R.drawable.load_2, uictx.cameraRote);
		}
	};
	Runnable run2 = new Runnable() {

		@Override
		public void run() {
			uictx.showTipImageDialog(R.drawable.load_1, uictx.cameraRote);
		}
	};
	/**
	 * Last countdown step: starts recording with isAuto true, so a later touch-up does not stop
	 * it.
	 */
	Runnable run1 = new Runnable() {

		@Override
		public void run() {
			startRecord(true);
		}
	};

	// 刷新状态
	public void updateState(final boolean isTrue) {
		// true shows rl_true and hides rl_false (footage exists or recording began); false is the
		// empty state. The same flag is mirrored into isBeginShot.
		if (isTrue) {
			view.findViewById(R.id.rl_false).setVisibility(View.GONE);
			view.findViewById(R.id.rl_true).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.rl_false).setVisibility(View.VISIBLE);
			view.findViewById(R.id.rl_true).setVisibility(View.GONE);
		}
		isBeginShot = isTrue;
	}

	/**
	 * Toggles the activity's orientation; any value other than portrait switches back to portrait.
	 * It then re-applies the rotation to the controls.
	 */
	public void updateOrientation() {
		if (uictx.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			uictx.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			uictx.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setRotationShow();
	}

	/**
	 * Computes the control angle: 0 in portrait; in landscape, the last sensor angle or 90. For
	 * example, landscape with rotaType -1 gives 90 and selects shot_progress_barvu; a sensor value
	 * of 270 selects shot_progress_barvd, flipped 180 degrees.
	 */
	public void setRotationShow() {
		int rota = 0;

		if (uictx.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			rota = rotaType == -1 ? 90 : rotaType;

		}
		// Stored on the activity so that the tip and cancel dialogs shown elsewhere are drawn at
		// the same angle.
		uictx.cameraRote = rota;

		view.findViewById(R.id.action_up).setRotation(rota);
		view.findViewById(R.id.cb_auto).setRotation(rota);
		view.findViewById(R.id.cb_beauty).setRotation(rota);
		view.findViewById(R.id.shot_modle).setRotation(rota);
		view.findViewById(R.id.shot_import).setRotation(rota);
		view.findViewById(R.id.shot_delete).setRotation(rota);
		view.findViewById(R.id.shot_ok).setRotation(rota);
		view.findViewById(R.id.shot_btn_switcher).setRotation(rota);
		view.findViewById(R.id.r1).setRotation(rota);
		view.findViewById(R.id.r2).setRotation(rota);
		view.findViewById(R.id.r3).setRotation(rota);

		// Exactly one of the three bars stays visible, and currbar is re-pointed at it.
		if (rota == 0) {
			btn_modle.setText(R.string.shotmodle_v);
			currbar = (ShotProgressBar) view
					.findViewById(R.id.shot_progress_bar);
			currbar.setVisibility(View.VISIBLE);
			view.findViewById(R.id.shot_progress_barvu).setVisibility(View.GONE);
			view.findViewById(R.id.shot_progress_barvd).setVisibility(View.GONE);

		} else {
			btn_modle.setText(R.string.shotmodle_h);
			if (rota == 90) {
				currbar = (ShotProgressBar) view
						.findViewById(R.id.shot_progress_barvu);
				currbar.setVisibility(View.VISIBLE);
				view.findViewById(R.id.shot_progress_bar)
						.setVisibility(View.GONE);
				view.findViewById(R.id.shot_progress_barvd).setVisibility(
						View.GONE);

			} else {
				currbar = (ShotProgressBar) view
						.findViewById(R.id.shot_progress_barvd);
				currbar.setRotation(180);
				currbar.setVisibility(View.VISIBLE);
				view.findViewById(R.id.shot_progress_bar).setVisibility(
						View.GONE);
				view.findViewById(R.id.shot_progress_barvu).setVisibility(
						View.GONE);
			}
		}

	}

	void onRequestSwitchCamera() {

	}

	void onOpenCameraFinish(boolean isSwitchCamera, boolean isFacingFront) {
		// prevbar holds the bar left over from an earlier view; its state is copied once into the
		// current bar, then the reference is dropped.
		if (prevbar != null && currbar != null) {
			currbar.copy(prevbar);
			prevbar = null;
		}

		// The reopened camera gets the filter that matches the beauty checkbox.
		if (cb_beauty.isChecked()) {
			mRecorder.changeFilter(FilterManager.FilterType.Beauty);
		} else {
			mRecorder.changeFilter(FilterManager.FilterType.Normal);

		}
		// The first child of the surface container is stretched to fill it, anchored at the top.
		View surfaceView = ((ViewGroup) view.findViewById(R.id.frame_layout))
				.getChildAt(0);
		FrameLayout.LayoutParams relp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, Gravity.TOP);

		surfaceView.setLayoutParams(relp);

		// 200 ms later, the mode tip is shown; clicking it opens the beauty tip.
		mActivity.postDelayed(new Runnable() {
			@Override
			public void run() {
				new PopTip(mActivity, R.drawable.page_shot_modle,
						new PopTip.PopTipListener() {

							@Override
							public void onClick() {
								new PopTip(mActivity,
										R.drawable.page_shot_beauty,
										new PopTip.PopTipListener() {

											@Override
											public void onClick() {
											}
										}, 5);

							}
						}, 4);
			}
		}, 200);

	}

	@Override
	public void release() {
		// Detaching the listener stops sensor callbacks from rotating views after release.
		if (sensorHelp != null)
			sensorHelp.setListener(null);
		deletebtn = null;
		currbar = null;
	}

	@Override
	public int getLayout() {
		return R.layout.shot_camera;
	}

	@Override
	public boolean onBackPressed() {
		// Back always opens the cancel dialog at the current angle and reports the event as
		// consumed.
		uictx.showCancelDialog(uictx.cameraRote, 0);
		return true;
	}

	public void resetAuto() {
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		// Runs before currbar is reassigned, so prevbar keeps the previous view's bar (null the
		// first time) for onOpenCameraFinish to copy from.
		prevbar = currbar;
		v.findViewById(R.id.action_up).setOnClickListener(this);
		btn_ok = (ImageButton) v.findViewById(R.id.shot_ok);

		btn_modle = (TextView) v.findViewById(R.id.shot_modle);
		btn_import = (ImageButton) v.findViewById(R.id.shot_import);
		currbar = (ShotProgressBar) v.findViewById(R.id.shot_progress_bar);
		deletebtn = (ImageButton) v.findViewById(R.id.shot_delete);
		shot_action_bar = v.findViewById(R.id.action_bar);
		shot_bottombar = v.findViewById(R.id.shot_bottombar);
		shot_btn_switcher = (ImageView) v.findViewById(R.id.shot_btn_switcher);

		cb_auto_shot = (CheckBox) v.findViewById(R.id.shot_shoting_auto);
		cb_auto = (CheckBox) v.findViewById(R.id.cb_auto);
		cb_beauty = (CheckBox) v.findViewById(R.id.cb_beauty);
		sbtn = (ShotButton) v.findViewById(R.id.shot_shoting);
		rg = (RadioGroup) view.findViewById(R.id.rg);
		iv_tips = (ImageView) v.findViewById(R.id.iv_tips);

	}

	@Override
	public void initData() {
		super.initData();
		uictx = (RecorderActivity) mActivity;
		mRecorder = uictx.mRecorder;
		uictx.isMinVideoEnabled = mRecorder.isMinVideoEnabled();

		// Needs uictx, so it must follow the cast above.
		setRotationShow();
		sensorHelp = new SensorHelp(mContext);
		sensorHelp.setListener(this);
		// A recorder that already has duration means shooting continues: import is locked and the
		// recorded layout is shown.
		if (mRecorder.getDurtion() > 0) {
			isImportEnabled = false;
			updateState(true);

		} else {
			isImportEnabled = true;
			updateState(false);

		}
		// 延迟生成Surface
		uictx.postDelayed(new Runnable() {
			public void run() {
				mRecorder
						.generateSurface(getSurfaceContainer(FragmentCamera.this.view));
			}
		}, 200);
		shot_btn_switcher.setOnClickListener(this);

		sbtn.setOnShotEventListener(this);

		btn_ok.setOnClickListener(this);
		btn_import.setOnClickListener(this);
		btn_modle.setOnClickListener(this);
		deletebtn.setOnClickListener(this);
		cb_beauty.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mRecorder.changeFilter(FilterManager.FilterType.Beauty);
					mActivity.showTipShotDialog("美颜特效: 开", uictx.cameraRote);
				} else {
					mRecorder.changeFilter(FilterManager.FilterType.Normal);
					mActivity.showTipShotDialog("美颜特效: 关", uictx.cameraRote);
				}
			}
		});
		iv_tips.setVisibility(View.GONE);
		Util.showTip(iv_tips);
		// Timed mode swaps the ShotButton for cb_auto_shot. Turning it off also unchecks
		// cb_auto_shot, which runs that listener's cancel path if a countdown was armed.
		cb_auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					iv_tips.setVisibility(View.VISIBLE);
					mActivity.showTipShotDialog("计时拍摄: 开", uictx.cameraRote);
					cb_auto_shot.setVisibility(View.VISIBLE);
					sbtn.setVisibility(View.GONE);
				} else {
					iv_tips.setVisibility(View.GONE);
					mActivity.showTipShotDialog("计时拍摄: 关", uictx.cameraRote);
					cb_auto_shot.setVisibility(View.GONE);
					cb_auto_shot.setChecked(false);
					sbtn.setVisibility(View.VISIBLE);
				}
			}
		});
		cb_auto_shot
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking starts the countdown: the first image now, then steps at 1 s, 2
						// s and 3 s. The controls stay disabled until the countdown is cancelled
						// or recording is paused.
						if (isChecked) {
							isBeginShot = true;
							iv_tips.setVisibility(View.GONE);
							setEnabled(false);
							uictx.showTipImageDialog(R.drawable.load_3,
									uictx.cameraRote);
							uictx.postDelayed(run3, 1000);
							uictx.postDelayed(run2, 2000);
							uictx.postDelayed(run1, 3000);

						} else {
							// Cancels any pending countdown steps. If run1 already started
							// recording, the slice is paused; otherwise the controls are just
							// re-enabled. Unchecking cb_auto then restores the ShotButton.
							uictx.removeCallbacks(run1);
							uictx.removeCallbacks(run2);
							uictx.removeCallbacks(run3);
							if (isShot) {
								pauseRecord();
							} else {
								setEnabled(true);
							}

							cb_auto.setChecked(false);

						}
					}
				});
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each radio option writes its speed value (50, 100 or 200) into the recorder's
				// video context and moves the marker to option 0, 1 or 2.
				switch (checkedId) {
				case R.id.r1:
					mRecorder.getVideoContext().recordSpeed = 50;
					changePoint(0);
					break;
				case R.id.r2:
					mRecorder.getVideoContext().recordSpeed = 100;
					changePoint(1);
					break;
				case R.id.r3:
					mRecorder.getVideoContext().recordSpeed = 200;
					changePoint(2);
					break;
				default:
					break;
				}
			}
		});

	}

	/**
	 * Shows the indicator at pos and makes the others INVISIBLE, so they keep their layout space;
	 * a pos outside 0–2 hides all three.
	 */
	public void changePoint(int pos) {
		int ivid[] = { R.id.iv1, R.id.iv2, R.id.iv3 };
		for (int i = 0; i < ivid.length; i++) {
			if (i == pos) {
				view.findViewById(ivid[i]).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(ivid[i]).setVisibility(View.INVISIBLE);
			}
		}

	}

	private ViewGroup getSurfaceContainer(View v) {
		ViewGroup surfaceHolder = (ViewGroup) v
				.findViewById(R.id.frame_layout);
		return surfaceHolder;
	}

	@Override
	public void onMyResume() {
		if (mRecorder != null) {

			mRecorder.onResume();
		}
		if (sensorHelp != null) {
			sensorHelp.setListener(this);
		}
	}

	@Override
	public void onMyPause() {
		// Detaches the sensor, pauses the recorder, then empties the surface container; onMyResume
		// re-attaches the listener and resumes the recorder.
		if (sensorHelp != null) {
			sensorHelp.setListener(null);
		}
		mRecorder.onPause(true);
		resetAuto();
		removeSurface();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.action_up: // 返回
			onBackPressed();
			break;
		case R.id.shot_modle:
			updateOrientation();
			break;
		case R.id.shot_import:
			// Import is allowed only while nothing is recorded; startRecord clears the flag and
			// deleting the last segment sets it again.
			if (isImportEnabled) {
				uictx.jumpImport();
			}
			break;
		case R.id.shot_delete:
			onShotDelete();
			break;
		case R.id.shot_ok:
			// Continuing to build needs the minimum video length, a flag recomputed after each
			// delete; otherwise a tip is shown.
			if (uictx.isMinVideoEnabled) {
				uictx.toBuild();

			} else {
				uictx.showTipDialog(R.string.tip_shottime);
			}
			break;
		case R.id.shot_btn_switcher:
			uictx.onCameraSwitcherClick(v);
			break;
		}
	}

	void hideNextStep() {
		btn_ok.setVisibility(View.GONE);
	}

	/**
	 * Locks the top and bottom controls during recording or the countdown; the ShotButton and
	 * speed group are not included.
	 */
	public void setEnabled(boolean isEnable) {
		view.findViewById(R.id.action_up).setEnabled(isEnable);
		view.findViewById(R.id.cb_auto).setEnabled(isEnable);
		view.findViewById(R.id.cb_beauty).setEnabled(isEnable);
		view.findViewById(R.id.shot_modle).setEnabled(isEnable);
		view.findViewById(R.id.shot_import).setEnabled(isEnable);
		view.findViewById(R.id.shot_delete).setEnabled(isEnable);
		view.findViewById(R.id.shot_ok).setEnabled(isEnable);
		view.findViewById(R.id.shot_btn_switcher).setEnabled(isEnable);

	}

	void removeSurface() {
		// Guarded because pause can arrive when no view exists.
		if (view != null) {
			ViewGroup surfaceHolder = getSurfaceContainer(view);
			surfaceHolder.removeAllViews();
		}
	}

	@Override
	public boolean isTouchable() {
		return mRecorder.isCameraOpened();
	}

	@Override
	public void onTouchEventDown() {
		if (mRecorder.canRecord()) {
			startRecord(false);
		}
	}

	/**
	 * Does nothing unless the camera is ready. The value returned by enableRecord is handed to the
	 * bar as the new slice, and isAuto records who started it.
	 */
	private void startRecord(boolean isAuto) {
		if (mRecorder.isCameraReady()) {
			setEnabled(false);
			isBeginShot = true;
			isShot = isAuto;
			updateState(true);
			isImportEnabled = false;
			currbar.onSliceAdded(mRecorder.enableRecord());
		}

	}

	@Override
	public void onTouchEventUp() {
		if (mRecorder.isCameraReady()) {
			// Pauses only a slice started by hand that is still recording; a countdown slice keeps
			// going after release.
			if (isBeginShot) {
				if (!isShot) {
					if (uictx.mVideoContext.isRecordEnabled) {
						pauseRecord();
					}
				}
			}

		}

	}

	/**
	 * Ends the slice with disableRecord's result and leaves timed mode. The controls are
	 * re-enabled and a delete hint is shown.
	 */
	public void pauseRecord() {
		currbar.onRecordInterrupted(mRecorder.disableRecord());
		cb_auto.setChecked(false);
		setEnabled(true);
		isShot = false;
		new PopTip(mActivity, R.drawable.page_shot_delete, new PopTip.PopTipListener() {
			@Override
			public void onClick() {
			}
		}, 6);
	}

	@Override
	public void onChange2AutoFoucs() {
		mRecorder.performSwitchFoucsMode();
	}

	@Override
	public void onFoucsAreaSelected(int x, int y) {
		mRecorder.doChangeFoucsArea(x, y);
	}

	@Override
	public boolean onStartManualFoucs() {
		return mRecorder.onStartManualFoucs();
	}

	/**
	 * First tap asks the bar to mark the last segment. The second tap applies the removal and
	 * deletes the recorder's last slice. If that succeeds and the bar has no segment left
	 * (getCurrseg below 0), the screen returns to the empty state with import re-enabled.
	 */
	public final void onShotDelete() {
		if (!isReadyDelete) {
			currbar.requestRemove();
			isReadyDelete = true;

		} else {
			isReadyDelete = false;
			uictx.isMax = false;
			currbar.applyRemove();
			if (mRecorder.deleteLastSlice()) {
				if (currbar.getCurrseg() < 0) {
					isImportEnabled = true;
					updateState(false);
				}
				uictx.isMinVideoEnabled = mRecorder.isMinVideoEnabled();
			}
		}

	}

	// 非竖屏模式下，按传感器方向旋转控件（0和180除外）
	@Override
	public void onSensorChange(int x) {
		// A repeat of the current angle is ignored, so views are not rotated again for the same
		// reading.
		if (uictx.orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT&&x!=rotaType && x != 0
				&& x != 180) {
			rotaType = x;
			setRotationShow();

		}
	}

}

/*
 * Hosts the recording-and-editing flow in one fragment container, moving between camera, import,
 * effect, publish and overlay pages. Every page change goes through toAdd, toReplace, toRemove or
 * toChange (or jumpPublishPage, which does the same steps). Each pauses the current fragment,
 * commits the transaction, resumes the new fragment and records it as mCurrFragment, which
 * onPause, onResume and onBackPressed act on. Recorded slices reach the native encoder in toBuild,
 * imported media in startImportExternalMedia, and the final video in startGenerateVideo; each runs
 * on a worker thread behind a progress popup and posts its next page change back to the UI thread.
 * The intent's ShotToken picks the first page and decides whether a finished encode opens publish
 * or ends the activity.
 */
package me.ixnovik.shot.ui;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.amap.api.location.AMapLocationListener;
import com.kk.trip.R;
import com.kk.trip.base.Action;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.modle.bean.Caogao;
import com.kk.trip.modle.bean.ShotEffectInfo;
import com.kk.trip.pop.PopConfirmDouble;
import com.kk.trip.pop.PopConfirmProgressPoint;
import com.kk.trip.pop.PopDialog;
import com.kk.trip.util.Helper;
import com.kk.trip.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.ixnovik.shot.ByteInfo;
import me.ixnovik.shot.Draft;
import me.ixnovik.shot.EffectContext;
import me.ixnovik.shot.EffectMusic;
import me.ixnovik.shot.FFMediaRecorder;
import me.ixnovik.shot.RecorderCreator;
import me.ixnovik.shot.VideoContext;
import me.ixnovik.shot.VideoRecorder;

public abstract class ShotActivity extends BaseActivity implements ShotField,
		VideoRecorder.OnRecorderCallback, AMapLocationListener {
	private PowerManager.WakeLock mWakelock;
	public ConfigContext mConfigContext;
	VideoRecorder mRecorder;
	private FragmentCamera mFragCamera;
	private FragmentEffect mFragEffect;
	private FragmentPlayer mFragPlayer;
	private FragmentPublish mFragPublish;
	/**
	 * Launch mode read from the intent in onCreate; toImport swaps it to token_import, and
	 * jumpNextStepOnEncoded reads it after encoding.
	 */
	ShotToken mToken;
	public int bgWeight = 50;
	/**
	 * current.
	 */
	private BaseFragment mCurrFragment;

	public BaseFragment getmCurrFragment() {
		return mCurrFragment;
	}

	VideoContext mVideoContext;
	private EffectContext mEffectContext;

	public EffectContext getmEffectContext() {
		return mEffectContext;
	}

	private FragmentMusicOnline mFragEffectMusic;
	private EffectMusic mShot_em;
	public boolean isMax = false;
	/**
	 * 1 requests portrait and 0 landscape in jumpEffectPage; setOrientation also pushes the value
	 * to the native recorder.
	 */
	public int orientation = 1;
	/**
	 * Media list of the last import; toImport compares a new pick against it to keep already
	 * imported slices, and jumpEffectType case 2 hands a copy to the detail page.
	 */
	ArrayList<MediaHolder> mMediaHolders;
	private FragmentCover mFragCover;
	PopConfirmProgressPoint popProgress;
	/**
	 * Starts at -1; toBuild uses 270 here to pick a 90 degree rotation for landscape slices.
	 */
	public int cameraRote = -1;
	public boolean encodeError = false;
	public boolean topublish = false;
	public ShotEffectInfo mShotEffectInfo;

	public EffectMusic getmShot_em() {
		return mShot_em;
	}

	public void setmShot_em(EffectMusic mShot_em) {
		this.mShot_em = mShot_em;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isDestory = false;
		topublish = false;
		// Window features must be requested before content is set, so this runs before
		// super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.shot_main);
		// Pushes the default value 1 to the native recorder before the recorder and its video
		// context are created.
		FFMediaRecorder.nativeSetOrientation(orientation);
		VideoContext.setMax_now_duration(VideoContext.getMaxDuration());
		isRunOnShitMeizu = Action.hide_navi_if_shit_meizu(getWindow()
				.getDecorView());
		mEffectContext = EffectContext.get(this);
		mRecorder = RecorderCreator.get(this, this);
		mRecorder.onSensorChange(90);
		mVideoContext = mRecorder.getVideoContext();
		mVideoContext.setDimen(480, 854);

		mConfigContext = new ConfigContext();
		mShotEffectInfo = new ShotEffectInfo(this);
		// A missing token means a plain camera launch.
		mToken = (ShotToken) getIntent().getSerializableExtra(shot_token);
		if (mToken == null) {
			mToken = new ShotToken(token_camera);
		}
		mDraft = (Draft) getIntent().getParcelableExtra(shot_draft);
		mFragCamera = new FragmentCamera();
		mFragEffect = new FragmentEffect();
		mFragPublish = new FragmentPublish();
		mFragPlayer = new FragmentPlayer();
		// The camera, import and draft tokens open a page here. Any other token adds no fragment.
		if (mToken.token == token_camera) {
			jumpCameraPage();
		} else if (mToken.token == token_import) {
			// Import and draft pages need the video context initialised and the native recorder in
			// mode 1 before they open.
			mVideoContext.init(this);
			setOrientation(1);
			jumpImport();
		} else if (mToken.token == token_draft) {
			mVideoContext.init(this);
			setOrientation(1);
			toReplace(new FragmentCaogao());
		}
	}

	public void setOrientation(int rota) {
		orientation = rota;
		// Release and then init rebuild the native recorder, so the new orientation and the model
		// flag (true for any value other than 0) take effect only in this order.
		FFMediaRecorder.nativeSetOrientation(orientation);
		FFMediaRecorder.nativeRelease();
		mRecorder.getVideoContext().setModle(rota != 0);
		FFMediaRecorder.nativeInit(mRecorder.getVideoContext());
	}

	/**
	 * Jump to the camera page. 
	 */
	void jumpCameraPage() {
		// Clears effect choices from any earlier session before the camera opens.
		mShotEffectInfo.reset(mEffectContext);

		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// On first launch the container is still empty, so the camera page is added after a 200 ms
		// post; later visits replace whatever page is shown.
		if (mCurrFragment == null) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					toAdd(mFragCamera);
				}
			}, 200);
		} else
			toReplace(mFragCamera);

	}

	/**
	 * Type codes: 1 opens online music, 2 the import detail editor, 32 filters and 16 text; any
	 * other code leaves the page unchanged.
	 */
	void jumpEffectType(int type) {
		BaseFragment fragment = null;
		switch (type) {
		case 1:
			mFragEffectMusic = new FragmentMusicOnline();
			fragment = mFragEffectMusic;
			break;
		case 2:
			fragment = new FragmentImportDetail().setId(orientation);
			// Marks that the import editor was opened from the effect page, so closeImport returns
			// there instead of to the camera.
			isFix = true;
			// The editor gets a new list of new MediaHolder objects, not mMediaHolders itself, so
			// toImport can still compare the earlier list against the edited one.
			ArrayList<MediaHolder> toList = new ArrayList<MediaHolder>();
			for (int i = 0; i < mMediaHolders.size(); i++) {
				toList.add(new MediaHolder(mMediaHolders.get(i)));
			}
			((FragmentImportDetail) fragment).setFiles(toList);
			break;
		case 32:
			fragment = new FragmentEffectFilter();
			break;
		case 16:
			fragment = new FragmentEffectText();
			break;
		}
		if (fragment != null)
			toReplace(fragment);
	}

	final void startGenerateVideo() {
		// Read on the calling thread before the worker starts; a blank music file name means no
		// external track is mixed in.
		final boolean have_music = Util.isNotBlank(mShotEffectInfo
				.getMusicOnline().getFilename());
		mFragEffect.stopEffect(false, true);
		popProgress = new PopConfirmProgressPoint(this,
				getString(R.string.shot_encoding), getHandler(), 0);
		final Runnable done = new Runnable() {
			@Override
			public void run() {
				jumpNextStepOnEncoded();
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Takes native bitmap 0 at the camera size and saves it as the cover before
				// encoding starts.
				Bitmap bitmap = Bitmap.createBitmap(
						EffectContext.nativeGetBitmap(0),
						mVideoContext.cameraWidth, mVideoContext.cameraHeight,
						Bitmap.Config.ARGB_8888);
				Util.bitmap2File(bitmap, mVideoContext.setCoverPath());
				if (have_music) {
					mFragEffect.eftctx.setMusicTrack(have_music);
					mFragEffect.eftctx.importExternalMusic(
							mShotEffectInfo.getMusicOnline().start,
							mShotEffectInfo.getMusicOnline().offset,
							mShotEffectInfo.getMusicOnline().getFilename());
				}
				// Blocks this worker while popProgress shows progress; only after it returns is
				// the popup dismissed and the next page chosen on the UI thread.
				mRecorder.generateVideo(popProgress, true, false);
				popProgress.dismiss();
				runOnUiThread(done);
			}
		}).start();

	}

	public void toBuild() {
		popProgress = new PopConfirmProgressPoint(this,
				getString(R.string.videoencoding), getHandler(), cameraRote);
		final Runnable done = new Runnable() {
			@Override
			public void run() {
				// Moving the cookie index to the current slice count makes the next build start
				// after the slices just converted.
				mRecorder.setCookieIndex(mRecorder.getSlice().size());
				mRecorder.getVideoContext().totalTime = mRecorder.getDurtion();
				jumpEffectPage(true);

			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Slices are fed to the native encoder only when Helper.is4_3_0 is true;
					// otherwise the thread goes straight to dismiss and done.
					if (Helper.is4_3_0()) {
						// Native slices from startIndex on are cleared, then each buffered slice
						// from startIndex is rebuilt and added again.
						int startIndex = mRecorder.getCookieIndex();
						FFMediaRecorder.nativeCleanVideoSlices(startIndex);
						ArrayList<ArrayList<ByteInfo>> slices = mRecorder
								.getSlice();
						for (int i = startIndex; i < slices.size(); i++) {
							// Every frame's buffer is appended to one byte array, and its byte
							// count is kept in length so the native side can split the array
							// again.
							ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
							List<ByteInfo> slice = slices.get(i);
							final int slicelength = slice.size();
							final int[] length = new int[slicelength];
							final int[] timestamp = new int[slicelength];
							for (int j = 0; j < slicelength; j++) {
								ByteInfo byteInfo = slice.get(j);
								byte[] bytes = byteInfo.getBuffer();
								swapStream.write(bytes, 0, bytes.length);
								length[j] = bytes.length;
								// Timestamps are relative to the slice's first frame and scaled by
								// 100 over speed; frame 0 stays 0. Timelines 1000 and 1040 give 40
								// at speed 100 and 20 at speed 200.
								if (j > 0) {
									timestamp[j] = (byteInfo.getTimeline() - slice
											.get(0).getTimeline())
											* 100
											/ byteInfo.getSpeed();
								}
							}
							byte[] h264 = swapStream.toByteArray();

							boolean hflip = false;
							int rotation = 0;
							// Orientation 1 keeps frames as they are; orientation 0 rotates by 90
							// when cameraRote is 270 and by 270 otherwise. Any other value keeps
							// no flip and no rotation.
							switch (orientation) {
							case 1:
								hflip = false;
								rotation = 0;
								break;
							case 0:
								hflip = false;
								if (cameraRote == 270)
									rotation = 90;
								else
									rotation = 270;
								break;
							}
							popProgress.setUpdataInfo(slices.size(), i);
							FFMediaRecorder.nativeAddVideoSliceArray(
									popProgress, h264, length, timestamp,
									slice.size(), hflip, rotation);
							swapStream.close();
						}
					}
					popProgress.dismiss();
					runOnUiThread(done);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void getLrcStr(String str) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	final void jumpCoverPage() {
		// Cover, player, story and location pages are added over the publish page, and their close
		// methods remove them and hand control back to mFragPublish.
		mFragCover = new FragmentCover().setType(orientation);
		toAdd(mFragCover);
	}

	final void closeCoverPage() {
		toRemove(mFragCover, mFragPublish);
	}

	final void jumpPlayer() {
		toAdd(mFragPlayer);
	}

	final void closePlayer() {
		toRemove(mFragPlayer, mFragPublish);
	}

	final void jumpMusicSearch() {
		FragmentMusicSearch fragment = new FragmentMusicSearch();
		toReplace(fragment);
	}

	final void closeMusicSearch(String keyword) {
		// Builds a new online music page carrying the search keyword rather than reusing the
		// earlier instance.
		mFragEffectMusic = new FragmentMusicOnline();
		mFragEffectMusic.setKeyword(keyword);
		toReplace(mFragEffectMusic);
	}

	/**
	 * lastsize and index tell how much of the previous import survives: slices after index are
	 * deleted and media after index are imported again; -1 for both deletes nothing and imports
	 * all.
	 */
	private void startImportExternalMedia(
			final ArrayList<MediaHolder> mMediaHolders, final int lastsize,
			final int index) {
		popProgress = new PopConfirmProgressPoint(this,
				getString(R.string.videoencoding), getHandler(), cameraRote);
		final Runnable done = new Runnable() {
			@Override
			public void run() {
				jumpEffectPage(false);
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Deletes from the end: with lastsize 3 and index 1 only slice 2 is removed.
				for (int i = lastsize - 1; i > index; i--) {
					FFMediaRecorder.nativeDeleteLastSlice();
				}
				for (int i = index + 1; i < mMediaHolders.size(); i++) {
					MediaHolder item = mMediaHolders.get(i);
					popProgress.setUpdataInfo(mMediaHolders.size(), i);
					// Videos pass start and offset divided by 1000, so an offset of 3500 becomes
					// 3.5; images pass only their offset.
					if (item.isVideo())
						FFMediaRecorder.nativeImportExternalMedia3(popProgress,
								item.getFilepath(),
								(float) item.getStart() / 1000f,
								(float) item.getOffset() / 1000f, 100);
					else
						FFMediaRecorder.nativeImportExternalBitmap(popProgress,
								item.getFilepath(),
								(float) item.getOffset() / 1000f);
				}
				// The total sums every item's offset, including items kept from the previous
				// import.
				int totalTime = 0;
				for (int i = 0; i < mMediaHolders.size(); i++) {
					MediaHolder item = mMediaHolders.get(i);
					totalTime += item.getOffset();
				}
				popProgress.dismiss();
				mRecorder.getVideoContext().totalTime = totalTime;
				// The native recording is finished before the UI thread is told to open the effect
				// page.
				FFMediaRecorder.nativeFinishRecord();
				runOnUiThread(done);
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void toImport(ArrayList<MediaHolder> mMediaHolder, int statu) {
		// index ends at the last position of the common prefix where path, time, start and offset
		// all match, or stays -1 if the first items differ. Old A,B,C and new A,B,D,E give
		// lastsize 3 and index 1, so C is deleted and D and E are imported.
		int index = -1;
		int lastsize = -1;
		if (mMediaHolders != null && mMediaHolders.size() > 0) {
			lastsize = mMediaHolders.size();
			int size = Math.min(mMediaHolders.size(), mMediaHolder.size());
			for (int i = 0; i < size; i++) {
				MediaHolder m1 = mMediaHolders.get(i);
				MediaHolder m2 = mMediaHolder.get(i);
				if (m1.getFilepath().equals(m2.getFilepath())
						&& m1.getTime() == m2.getTime()
						&& m1.getStart() == m2.getStart()
						&& m1.getOffset() == m2.getOffset())
					index = i;
				else
					break;
			}
		}
		mMediaHolders = mMediaHolder;
		Action.assert_nonull(mMediaHolders, "import fail...");
		mToken = mToken.clone(token_import);
		// With the same orientation the matching prefix is kept; a change rebuilds the native
		// recorder in setOrientation, so everything is imported afresh with -1, -1.
		if (statu == orientation)
			startImportExternalMedia(mMediaHolders, lastsize, index);
		else {
			setOrientation(statu);
			startImportExternalMedia(mMediaHolders, -1, -1);
		}
	}

	/**
	 * Reopens a draft: those of its media that are still on the device are imported as a gallery
	 * pick is. Returns false when none of its files is left.
	 */
	public boolean toImportCaogao(Caogao caogao) {
		ArrayList<MediaHolder> list = new ArrayList<MediaHolder>();
		if (caogao.getAddress() != null) {
			for (MediaHolder item : caogao.getAddress().getAddress()) {
				if (new File(item.getFilepath()).exists())
					list.add(item);
			}
		}
		if (list.isEmpty())
			return false;
		// The current orientation is passed, so toImport keeps any matching prefix of earlier
		// imported media.
		toImport(list, orientation);
		return true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	boolean isRunOnShitMeizu = false;
	boolean isMinVideoEnabled = false;
	boolean isDestory = false;

	@Override
	protected void onResume() {
		super.onResume();
		acquireWakeLock();
		// isPause is set only by onPause when a fragment was showing, so the fragment resumed here
		// is the one paused there.
		if (isPause)
			mCurrFragment.onMyResume();
		isPause = false;
	}

	boolean isPause = false;

	@Override
	protected void onPause() {
		super.onPause();
		releaseWakeLock();
		if (mCurrFragment != null) {
			pauseNow();
			isPause = true;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestory = true;
	}

	@Override
	public void acquireWakeLock() {
		// Acts only when no held lock exists, so repeated resumes do not stack locks.
		if (mWakelock == null || !mWakelock.isHeld()) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"RecorderActivity");
			if (!mWakelock.isHeld())
				mWakelock.acquire();
			Window w = getWindow();
			w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// Brightness is forced to 0.6 only when isRunOnShitMeizu is false, and releaseWakeLock
			// skips its reset under the same condition.
			if (!isRunOnShitMeizu) {
				WindowManager.LayoutParams lp = w.getAttributes();
				lp.screenBrightness = 0.6F;
				w.setAttributes(lp);
			}
		}
	}

	@Override
	public void releaseWakeLock() {
		Window w = getWindow();
		w.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (!isRunOnShitMeizu) {
			WindowManager.LayoutParams lp = w.getAttributes();
			// -1 hands brightness back to the user's setting.
			lp.screenBrightness = -1;
			w.setAttributes(lp);
		}
		if (mWakelock != null && mWakelock.isHeld()) {
			mWakelock.release();
		}
		// Nulled after release so the next acquireWakeLock builds a new lock.
		mWakelock = null;
	}

	@Override
	public void onBackPressed() {
		boolean flag = false;
		// The current fragment may consume back; only when it returns false does the activity
		// handle it.
		if (mCurrFragment != null)
			flag = mCurrFragment.onBackPressed();
		if (!flag)
			super.onBackPressed();
	}

	// ================ Recorder Callback ================

	@Override
	public final void onMaxRecordFinish() {
		// Posted to the UI thread because it touches the camera page's progress bar and starts
		// toBuild.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isMax = true;
				mFragCamera.currbar.onFinishRecord();
				toBuild();
			}
		});
	}

	@Override
	public void onEncodeError() {
		encodeError = true;
	}

	@Override
	public final void onOpenCameraFinish(boolean isSwitchCamera,
			boolean isFacingFront) {
		mFragCamera.onOpenCameraFinish(isSwitchCamera, isFacingFront);
	}

	@Override
	public final void onMinVideoEnabled() {
		// Latches once; nothing here clears it.
		if (!isMinVideoEnabled) {
			isMinVideoEnabled = true;
		}
	}

	public final void onCameraLightClick(View v) {
		mRecorder.performSwitchFlashMode();
	}

	public final void onCameraSwitcherClick(View v) {
		// Switch requests are ignored until the camera is open, and the camera page is told before
		// the recorder switches.
		if (mRecorder.isCameraOpened()) {
			mFragCamera.onRequestSwitchCamera();
			mRecorder.performSwitchCamera();
		}
	}

	final void jumpPublishPage() {
		// Same steps as toReplace, but portrait is forced first so publish opens in portrait even
		// after a landscape edit.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		pauseNow();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.shot_container, mFragPublish);
		ft.commit();
		mFragPublish.onMyResume();
		mCurrFragment = mFragPublish;
	}

	private void jumpNextStepOnEncoded() {
		// The three known tokens go on to publish; any other value cancels and finishes the
		// activity.
		switch (mToken.token) {
		case token_camera:
		case token_import:
		case token_draft:
			jumpPublishPage();
			break;
		default:
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private LayoutInflater inflater;

	@Override
	public final LayoutInflater getLayoutInflater() {
		// Cached after the first call so every caller shares one inflater.
		if (inflater == null)
			inflater = super.getLayoutInflater();
		return inflater;
	}

	@Override
	public final void onCameraDisabled(int reason) {
		// Without a camera the activity ends with RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		finish();
	}

	void jumpEffectPage(boolean from_camera) {
		// Coming from the camera, recording is finished and the progress bar closed before the
		// effect page opens; imports skip this because startImportExternalMedia finishes their
		// recording.
		if (from_camera) {
			mFragCamera.resetAuto();
			mRecorder.doFinishRecord();
			mFragCamera.currbar.onFinishRecord();
		}

		// The requested screen orientation follows orientation: 1 is portrait, 0 landscape.
		if (orientation == 1) {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else if (orientation == 0) {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		toReplace(mFragEffect);
	}

	public void closeImport() {
		// isFix is true only after jumpEffectType opened the import editor, and jumpImport clears
		// it.
		if (isFix)
			jumpEffectPage(false);
		else
			jumpCameraPage();
	}

	boolean isFix = false;

	public void jumpImport() {
		mShotEffectInfo.reset(mEffectContext);
		// A fresh import starts with effects reset and isFix cleared, so closing it goes back to
		// the camera.
		BaseFragment fragment = new FragmentImport().setType(0, 0, null);
		isFix = false;
		toReplace(fragment);
	}

	private void pauseNow() {
		if (mCurrFragment != null) {
			mCurrFragment.onMyPause();
		}
	}

	final void showCancelDialog(int point, int type) {
		// Confirming finishes the activity, which also runs release; cancelling only closes the
		// dialog.
		new PopConfirmDouble(this, R.string.shot_cancel,
				new PopDialog.ConfirmListener() {
					@Override
					public void confirmSubmit() {
						finish();
					}

					@Override
					public void confirmCancel() {
					}
				}, point);
	}

	/* package */Draft mDraft;
	private String nickname;

	public final String getNickname() {
		return nickname;
	}

	@Override
	public void finish() {
		// Recorder resources are freed on every path that calls finish, before the activity ends.
		release();
		super.finish();
	}

	/**
	 * Destroys the recorder and the camera page, then nulls mRecorder and mVideoContext, so code
	 * reaching them after this meets null.
	 */
	public void release() {
		if (mRecorder != null)
			mRecorder.onDestroy();

		if (mFragCamera != null) {
			mFragCamera.release();
		}
		mRecorder = null;
		mVideoContext = null;
		System.gc();
		System.gc();
		System.gc();
		System.gc();
		System.gc();
	}

	//
	// ======================== Story / Location ========================
	//
	FragmentPublishStory mFragmentPublishStory;
	private FragmentLocationSearch mFragmentPublishLocation;
	FragmentLocationNew mFragmentLocationNew;

	public void jumpStory() {
		mFragmentPublishStory = new FragmentPublishStory();
		toAdd(mFragmentPublishStory);
	}

	public void closeSotry() {
		toRemove(mFragmentPublishStory, mFragPublish);
	}

	public void jumpLocation() {
		mFragmentPublishLocation = new FragmentLocationSearch();
		toAdd(mFragmentPublishLocation);
	}

	public void closeLocation() {
		toRemove(mFragmentPublishLocation, mFragPublish);
	}

	/**
	 * Adds over the current page without removing it; the covered page is paused but stays in the
	 * container.
	 */
	public void toAdd(BaseFragment fragment) {
		pauseNow();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.add(R.id.shot_container, fragment);
		ft.commit();
		fragment.onMyResume();
		mCurrFragment = fragment;
	}

	/**
	 * Removes an overlay and resumes the page beneath, which becomes current again.
	 */
	public void toRemove(BaseFragment delfragment, BaseFragment fragment) {
		pauseNow();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.remove(delfragment);
		ft.commit();
		fragment.onMyResume();
		mCurrFragment = fragment;
	}

	/**
	 * Every page switch pauses the current fragment, commits, resumes the new one and records it;
	 * onPause, onResume and onBackPressed depend on mCurrFragment being kept this way.
	 */
	public void toReplace(BaseFragment fragment) {
		pauseNow();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.shot_container, fragment);
		ft.commit();
		fragment.onMyResume();
		mCurrFragment = fragment;
	}

	/**
	 * @param delfragment
	 * @param fragment
	 */
	public void toChange(BaseFragment delfragment, BaseFragment fragment) {
		// Swaps one overlay for another in a single transaction, leaving the page underneath in
		// place.
		pauseNow();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.remove(delfragment);
		ft.add(R.id.shot_container, fragment);
		ft.commit();
		fragment.onMyResume();
		mCurrFragment = fragment;
	}

	public void jumpNewLocation() {
		mFragmentLocationNew = new FragmentLocationNew();
		// The location search overlay currently shown is swapped for the new-location page.
		toChange(mCurrFragment, mFragmentLocationNew);

	}

	public void closeNewLocation(boolean isback) {
		// Going back reopens a fresh location search; otherwise the page closes straight to
		// publish.
		if (isback) {
			mFragmentPublishLocation = new FragmentLocationSearch();
			toChange(mFragmentLocationNew, mFragmentPublishLocation);
		} else {
			toRemove(mFragmentLocationNew, mFragPublish);
		}

	}

}

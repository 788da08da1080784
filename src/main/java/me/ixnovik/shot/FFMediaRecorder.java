/*
 * Drives camera recording through native code. It splits a recording into slices that each start
 * with enableRecord and end with disableRecord. It also tracks held time against a minimum and
 * maximum duration, finishes, cancels or encodes the result, and imports external media. Camera
 * work goes through CameraHolder and CameraProxy, and surface work through an FFSurfaceProvider.
 * Recording state lives in the shared VideoContext, and events go back to the OnRecorderCallback.
 * Because the native methods are static, native recording state is not tied to a particular
 * instance.
 */
package me.ixnovik.shot;

import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;

import com.kk.trip.util.Helper;
import com.kk.trip.util.Util;

import java.io.File;
import java.util.ArrayList;

import me.ixnovik.shot.filter.FilterManager;
import me.ixnovik.shot.ui.ShotActivity;

public abstract class FFMediaRecorder extends SharedLoader implements VideoRecorder {
    private final ShotLog log = new ShotLog(FFMediaRecorder.class);
    /**
     * Set only once and never cleared, so nativePrepare runs at most once for each recorder.
     */
    private boolean isPrepared = false;
    /**
     * Turned false by onPause and never set back here, so vctx.init and the first nativeInit
     * happen only on surfaces created before any pause.
     */
    private boolean isFromNormal = true;
    /**
     * Gates onAppend2Current so it acts once; doFinishRecord turns it back on.
     */
    private boolean isQuitEnabled = true;
    /**
     * Ensures nativeInit runs once from onOpenCameraFinish; onDestroy clears it so a later open
     * initialises again.
     */
    private boolean isInitialized = false;
    /**
     * Null means the next startRecording starts a new audio thread; onAppend2Current nulls it.
     */
    private Thread audioThread;
    private int cookieIndex = 0;
    /**
     * Holds one list for each enableRecord call, in order, so the last entry belongs to the
     * current or most recent slice.
     */
    public ArrayList<ArrayList<ByteInfo>> slices;
    public FFSurfaceProvider provider;
    public final VideoContext vctx;
    public final OnRecorderCallback callback;
    public final ShotActivity uictx;
    public final CameraHolder holder;
    public final CameraProxy proxy;

    @Override
    public boolean canRecord() {
        return provider.canRecord();
    }

    @Override
    public int getCookieIndex() {
        return cookieIndex;
    }

    @Override
    public void setCookieIndex(int cookieIndex) {
        this.cookieIndex = cookieIndex;
    }

    @Override
    public ArrayList<ByteInfo> getLastByteInfos() {
        // Returns null rather than throwing when no slice exists yet.
        return slices != null && slices.size() > 0 ? slices.get(slices.size() - 1) : null;
    }

    FFMediaRecorder(ShotActivity activity, OnRecorderCallback callback) {
        this.uictx = activity;
        this.callback = callback;
        this.vctx = new VideoContext(activity);
        this.holder = new CameraHolder(this);
        this.proxy = new CameraProxy(this);
        this.slices = new ArrayList<>();
    }

    void onCameraDisabled(int mask) {
        callback.onCameraDisabled(mask);
    }

    void startFoucs() {
    }

    void finishFoucs() {
    }

    void runOnUiThread(Runnable r) {
        uictx.runOnUiThread(r);
    }

    void onOpenCameraFinish(ViewGroup container, boolean isSwitchCamera) {
        // A non-null container means a fresh surface must be built. A null container means the
        // camera was reopened, for example after a switch. In that case the texture is rebound
        // only while recording, and otherwise the camera is closed again.
        if(container != null) {
            provider.createSurface(container);
            //native initialization runs only once until destroy.
            if(isFromNormal) {
                vctx.init(uictx);
                if (!isInitialized) {
                    isInitialized = true;
                    nativeInit(vctx);
                }
            }
        } else {
            if(vctx.isRecording) {
                provider.onCameraChanged();
            } else {
                holder.closeCamera();
            }
        }

        // The callback runs on every path, including when the camera was just closed.
        callback.onOpenCameraFinish(isSwitchCamera, holder.isFrontFacing());
    }

    @Override
    public void generateSurface(ViewGroup container) {
        // provider is null until this runs, so canRecord and changeFilter must not be called
        // earlier.
        provider = FFSurfaceProvider.newSurfaceCallback(this);
        proxy.initSurface(container);
    }

    @Override
    public void doChangeFoucsArea(int x, int y) {
        holder.doChangeFoucsArea(x, y);
    }

    @Override
    public void onSensorChange(int orientation) {
        holder.onSensorChange(orientation);
    }

    @Override
    public void performSwitchCamera() {
        proxy.performSwitchCamera();
    }

    @Override
    public VideoContext getVideoContext() {
        return vctx;
    }


    @Override
    public void generateVideo(Object obj, boolean trans_ver, boolean type_flag) {
        // vctx.eftctx.join() is called first so the rest of the encoding step runs after it
        // returns.
        vctx.eftctx.join();
        // When trans_ver is false, the context is set up without a camera before encoding.
        if(!trans_ver) vctx.initWithoutCamera(uictx);
        File saveDir = new File(Util.getBackDir(), vctx.savedir);
        if (!saveDir.exists()) {
            saveDir.delete();
        }
        saveDir.mkdirs();
        // type_flag is passed in the isChooseAudio position and trans_ver in the one after it; the
        // parameter order differs from generateVideo's own.
        nativePerformEncode(obj, type_flag, trans_ver, vctx.savedir);
    }

    @Override
    public void changeFilter(FilterManager.FilterType filterType) {
        provider.changeFilter(filterType);
    }

    @Override
    public void doFinishRecord() {
        // Re-arms onAppend2Current for the next recording.
        isQuitEnabled = true;
        // The Java context finishes first. After a 100 ms pause the native side finishes, and only
        // then is the camera closed.
        vctx.finishRecord();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        nativeFinishRecord();
        proxy.closeCamera();
    }

    @Override
    public boolean isCameraReady() {
        return proxy.isCameraReady();
    }

    @Override
    public boolean onStartManualFoucs() {
        return holder.isCameraOpened() && holder.isBackFacing();
    }

    @Override
    public boolean isCameraOpened() {
        return holder.isCameraOpened();
    }

    @Override
    public void performSwitchFlashMode() {
        holder.performSwitchFlashMode();
    }

    @Override
    public boolean performSwitchFoucsMode() {
        return holder.performSwitchFoucsMode();
    }

    @Override
    public void onPause(boolean isConfigChange) {
        isFromNormal = false;
        proxy.onPause(isConfigChange);
    }

    @Override
    public void onRestart() {
        proxy.onRestart();
    }

    @Override
    public void onResume() {
        proxy.onResume();
    }

    @Override
    public void onDestroy() {
        // Quitting first closes the camera, deletes the save directory and cancels the native
        // recording before the proxy and context are torn down.
        onQuitAndExit();
        proxy.onDestroy();
        vctx.release();
        // Cleared before nativeRelease so the next onOpenCameraFinish with a container calls
        // nativeInit again.
        isInitialized = false;
        nativeRelease();

        System.gc();
        System.gc();
        System.gc();
    }

    @Override
    public void onQuitAndExit() {
        if (holder.isCameraNotClose())
        {
            proxy.closeCamera();
        }
        vctx.deleteSaveDir(uictx);
        nativeCancelRecord();
    }

    @Override
    public void onAppend2Current() {
        if (isQuitEnabled) {
            isQuitEnabled = false;
            // Dropping the thread reference makes the next startRecording start a fresh audio
            // thread.
            audioThread = null;
            nativeAppend2Current();
            vctx.clearCurrent(uictx);
        }
    }

    @Override
    public void startRecording() {
        // isRecordStarted stops repeated calls from preparing or starting audio twice.
        if (!vctx.isRecordStarted) {
            vctx.isRecordStarted = true;
            if (!isPrepared) {
                isPrepared = true;
                // Passes the JVM heap limit from Runtime.maxMemory() to the native side once per
                // recorder.
                nativePrepare(Runtime.getRuntime().maxMemory());
            }
            if (audioThread == null) {
                // Sends the "pause" command broadcast to the music service before audio capture
                // starts.
                Intent intent2 = new Intent("com.android.music.musicservicecommand");
                intent2.putExtra("command", "pause");
                uictx.sendBroadcast(intent2);

                audioThread = new Thread(new AudioRunnable(vctx));
                audioThread.start();
            }
        }
    }

    @Override
    public long getDurtion() {
        return vctx.heldtime;
    }

    @Override
    public long enableRecord() {
        long time;
        // Each accepted call opens a new slice. For example, with a maximum of 15000 and heldtime
        // 14000 a slice starts. With heldtime 15000 the recording is finished instead,
        // onMaxRecordFinish fires, and the current wall-clock time is returned.
        if (vctx.heldtime < VideoContext.getMax_now_duration()) {
            time = vctx.startTiming();
            nativeEnableRecord(time);
            ArrayList<ByteInfo> slice = new ArrayList<>();
            slices.add(slice);
        } else {
            time = System.currentTimeMillis();
            doFinishRecord();
            callback.onMaxRecordFinish();
        }
        return time;
    }

    @Override
    public long disableRecord() {
        // The pause timestamp from the context is the same value handed to the native side and
        // returned.
        long time_stamp = vctx.pauseTiming();
        nativeDisableRecord(time_stamp);
        log.e("held time: " + vctx.heldtime);
        return time_stamp;
    }

    @Override
    public boolean deleteLastSlice() {
        nativeDeleteLastSlice();
        // The slice list and cookie index are only reset when Helper.is4_3_0() is true; the
        // timeline is trimmed in every case.
        if (Helper.is4_3_0()) {
            setCookieIndex(0);
            if (slices != null && slices.size() > 0) {
                slices.remove(slices.size() - 1);
            }
        }
        if (vctx.timeline == null || vctx.timeline.size() == 0) {
            vctx.heldtime = 0;
        } else {
            // The last timeline entry is subtracted and removed. For example, timeline [1200, 800]
            // with heldtime 2000 becomes [1200] with heldtime 1200. A missing or empty timeline
            // resets heldtime to 0.
            vctx.heldtime -= vctx.timeline.get(vctx.timeline.size() - 1);
            vctx.timeline.remove(vctx.timeline.size() - 1);
        }
        // Uses < while isMinVideoEnabled uses >, so at exactly the minimum duration both return
        // false.
        return vctx.heldtime < VideoContext.getMinDuration();
    }

    @Override
    public boolean isMinVideoEnabled() {
        return vctx.heldtime > VideoContext.getMinDuration();
    }

    @Override
    public boolean importDraft(Object obj, String path) {
        // Passes start 0, duration -1, a zero frame box and scale 1.0, so no scaling is applied to
        // the box.
        return importExternalMedia(obj, path, 0, -1, 0, 0, 0, 0, 1.0f, 0);
    }

    @Override
    public boolean importExternalMedia(Object obj, String path, float start, float duration,
                                       int width, int height, int x, int y, float scale, int rotation) {
        Log.e("importExternalMedia", "start: " + start + ", offset: " + duration + ", rotation: " + rotation);
        // Unlike onOpenCameraFinish, this path calls nativeInit on every import without checking
        // isInitialized.
        vctx.initWithoutCamera(uictx);
        nativeInit(vctx);
        // The frame box is divided by scale and rounded. For example, with scale 1.5, x 150
        // becomes 100 and width 1080 becomes 720.
        return nativeImportExternalMedia2(obj, path, start, duration,
                Math.round(x / scale), Math.round(y / scale),
                Math.round(width / scale), Math.round(height / scale));
    }

    @Override
    public ArrayList<ArrayList<ByteInfo>> getSlice() {
        return slices;
    }

    @Override
    public CameraHolder getHolder() {
        return holder;
    }

    //---------------------native method---------------------------------//
    public static native int nativeAddVideoSliceArray(Object buf, byte[] arr, int[] ret, int[] v, int length, boolean isKeyFrame, int time_stamp);
    public static native int nativeAddFrameByteArray(byte[] arr, int time_stamp, boolean isCameraFront, int video_orientation);
    public static native void nativeCleanVideoSlices(int state);
    static native void nativeAddSamplesShortArray(short[] arr, int duration, int time_stamp);
    public static native void nativeFinishRecord();
    public static native void nativeRelease();
    static native void nativePrepare(long heapSize);
    static native void nativeCancelRecord();
    static native void nativeEnableRecord(long time);
    public static native int nativeDeleteLastSlice();
    static native void nativeDisableRecord(long time);
    static native void nativePerformEncode(Object obj, boolean isChooseAudio, boolean trans_ver, String some_dir);
    static native void nativeAppend2Current();
    public static native void nativeInit(VideoContext ctx);
    public static native void nativeSetTransferType(int mask);
    public static native void nativeSetTransferType(int cutId, int modle);
    public static native boolean nativeImportExternalBitmap(Object path, String pattern, float duration);
    static native boolean nativeImportExternalMedia(Object path, String pattern, float start,float duration, int effectType, int transferType, int msPerFrame);
    static native boolean nativeImportExternalMedia2(Object path, String pattern, float start, float duration, int x, int y, int frame_width, int frame_height);
    public static native boolean nativeImportExternalMedia3(Object path, String pattern, float rotation, float duration, int rotation_flag);
    public static native void nativeSetOrientation(int orientation);
}

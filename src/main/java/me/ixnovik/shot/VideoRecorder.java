/*
 * Declares what a camera video recorder must provide: lifecycle hooks, camera controls for
 * switching camera, focus mode and flash mode, and manual focus at a point. It also covers turning
 * recording on and off, tracking recorded slices, merging them, importing drafts or external
 * media, and building the preview surface. Recorded output is held as slices, each an ArrayList of
 * ByteInfo; getLastByteInfos and deleteLastSlice act on the newest one.
 */
package me.ixnovik.shot;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import me.ixnovik.shot.filter.FilterManager;

public interface VideoRecorder {
	public void startRecording();
	public void onResume();
	public void onPause(boolean stopped);
	public void onRestart();//user retry record
	public void onQuitAndExit();
	public void onDestroy();
	public void doChangeFoucsArea(int x,int y);
	public void onAppend2Current();//user press record continue
	public boolean onStartManualFoucs();
	
	public void performSwitchCamera();
	public boolean performSwitchFoucsMode();
	public void performSwitchFlashMode();
	
	public boolean canRecord();
	public long disableRecord();
	public long enableRecord();
	public boolean isMinVideoEnabled();
	public void doFinishRecord();
	public void onSensorChange(int sensor);
	public void changeFilter(FilterManager.FilterType filtername);
	public void generateVideo(Object ifilelist,boolean graph,boolean join);//merge all slices
	public boolean importDraft(Object draft,String filename);
	public boolean importExternalMedia(Object filename,String musicname,float start,float endoffset, int begin,int size,int inputwidth,
									   int inputheight,float dstanglestart,int color);
	public void generateSurface(ViewGroup preview) ;
	
	public int getCookieIndex();
	public void setCookieIndex(int index);
	public long getDurtion();
	public CameraHolder getHolder();
	public boolean deleteLastSlice();
	public ArrayList<ArrayList<ByteInfo>> getSlice();
	public List<ByteInfo> getLastByteInfos();
	public boolean isCameraReady();
	
	public VideoContext getVideoContext();
	
	/**
	 * Listener through which an implementation reports camera-open results with flash
	 * availability, minimum and maximum length events, encode errors, camera-disabled error codes,
	 * and a string delivered to getLrcStr.
	 */
	public interface OnRecorderCallback{
		public void onOpenCameraFinish(boolean flag,boolean flash);
		public void onMinVideoEnabled();
		public void onMaxRecordFinish();
		public void getLrcStr(String lrcstr);
		public void onEncodeError();
		public void onCameraDisabled(int errno);
	}
	boolean isCameraOpened();
}

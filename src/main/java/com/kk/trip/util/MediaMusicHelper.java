/*
 * Wraps one MediaPlayer for looping playback of a single source. play resets the player and
 * prepares the new source asynchronously. onPrepared then starts it and notifies the optional
 * MediaPlayerHelperListener, and onError clears the state flags and notifies it as well. The other
 * controls return early while no source is stored. isPlay tracks the intended state, which change
 * toggles, separately from the player's own isPlaying.
 */
package com.kk.trip.util;

import android.content.Context;
import android.media.MediaPlayer;

import org.apache.commons.lang.StringUtils;

public class MediaMusicHelper implements MediaPlayer.OnPreparedListener,MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private MediaPlayer mediaPlayer;
	/**
	 * Set by play; onPrepared starts playback only when this is true.
	 */
	boolean iatoPlay=false;
	
	/**
	 * Position that onCompletion rewinds to; only stop sets it, back to 0.
	 */
	int seek=0;
	
	boolean isPreparing=false;
	
	private boolean isPlay;
	
	private Context context;
	
	private MediaPlayerHelperListener helperListener;
	
	private String playSouce;

	public MediaMusicHelper(Context context) {
		this.mediaPlayer = new MediaPlayer();
		this.mediaPlayer.setOnPreparedListener(this);
		this.mediaPlayer.setOnCompletionListener(this);
		this.mediaPlayer.setOnErrorListener(this);
		this.context = context;
	}
	
	
	
	public boolean isPlay() {
		return isPlay;
	}



	public MediaPlayerHelperListener getHelperListener() {
		return helperListener;
	}


	public void setHelperListener(MediaPlayerHelperListener helperListener) {
		this.helperListener = helperListener;
	}



	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}
	public boolean isPreparing() {
		return isPreparing;
	}
	
	public void play(String playSouce) {
		
		iatoPlay=true;
		isPlay=false;
		try {
			// The reset happens before the blank check, so a blank source still unloads whatever
			// was loaded and leaves the player idle.
			getMediaPlayer().reset();
			setPlaySouce(playSouce);
			if(StringUtils.isBlank(playSouce))return;
			getMediaPlayer().setLooping(true);
			getMediaPlayer().setDataSource(playSouce);
			isPreparing=true;
			// Returns at once; playback begins in onPrepared, and isPreparing stays true until
			// then or until onError.
			getMediaPlayer().prepareAsync();
		} catch (Exception e) {
			isPlay=false;
			isPreparing=false;
			if(getHelperListener()!=null)
				getHelperListener().onError(getMediaPlayer());
		}
	}
	public void setPlaySouce(String playSouce) {
		this.playSouce = playSouce;
	}

	/**
	 * Creates a new player only when creat is true and the old one was released; getMediaPlayer()
	 * passes false, so it never creates one.
	 */
	public MediaPlayer getMediaPlayer(boolean creat) {
		if (mediaPlayer == null&&creat) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
		}

		return mediaPlayer;
	}
	
	public MediaPlayer getMediaPlayer() {
		
		return getMediaPlayer(false);
	}

	/**
	 * Resumes playback, then jumps to the given position in milliseconds.
	 */
	public void start(int seek) {
		if(StringUtils.isBlank(playSouce))return;
		isPlay=true;
		
		try {
			replay();
			seekTo(seek);
		} catch (Exception e) {
			isPlay=false;
		}
	}

	public void pause() {
		if(StringUtils.isBlank(playSouce))return;
		isPlay=false;
		if (getMediaPlayer().isPlaying()) {
			getMediaPlayer().pause();
		}
	}
	
	public void replay() {
		
		if(StringUtils.isBlank(playSouce))return;
		isPlay=true;
		
		if (!getMediaPlayer().isPlaying()) {
			getMediaPlayer().start();
		}
	}
	
	/**
	 * Toggles by the isPlay flag, not by the player's actual state.
	 */
	public void change(){
		if(StringUtils.isBlank(playSouce))return;
		
		if(isPlay){
			pause();
		}
		else{
			replay();
		}
	}

	public void seekTo(int seek) {
		if(StringUtils.isBlank(playSouce))return;
		getMediaPlayer().seekTo(seek);
	}

	public void stop() {

		if(StringUtils.isBlank(playSouce))return;
		isPlay=false;
		seek=0;
		if (getMediaPlayer()!=null) {
			if (getMediaPlayer().isPlaying()) {
				getMediaPlayer().stop();
			}
			getMediaPlayer().reset();
		}
	}
	public void release() {
		isPlay=false;
		if (getMediaPlayer()!=null) {
			if (getMediaPlayer().isPlaying()) {
				getMediaPlayer().stop();
			}
			getMediaPlayer().reset();
			getMediaPlayer().release();
			// After this, getMediaPlayer() returns null until getMediaPlayer(true) builds a new
			// player.
			mediaPlayer = null;
		}
	}


	public int getDurtion() {
		// Returns 0 unless a source is stored and isPlay is set.
		if(StringUtils.isBlank(playSouce)||!isPlay)return 0;
		
		return getMediaPlayer().getDuration();
	}
	
	public int getSeek(){
		if(StringUtils.isBlank(playSouce))return 0;
		return getMediaPlayer().getCurrentPosition();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (iatoPlay) {
			isPlay=true;
			isPreparing=false;
			getMediaPlayer().start();
			if(getHelperListener()!=null)
				getHelperListener().onPrepared(mp);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Rewinds to seek and restarts, so a finished track plays again from that point.
		mediaPlayer.seekTo(seek);
		mediaPlayer.start();
	}

	/**
	 * Returning true keeps MediaPlayer from also calling onCompletion after the error.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		isPlay=false;
		isPreparing=false;
		if(getHelperListener()!=null)
			getHelperListener().onError(mp);
		return true;
	}
	
	public interface MediaPlayerHelperListener{
		public void onPrepared(MediaPlayer mp);
		public void onError(MediaPlayer mp);
	}
}

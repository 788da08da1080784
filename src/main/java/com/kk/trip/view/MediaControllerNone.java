/*
 * A MediaController that always reports itself visible and ignores hide(), so its controls never
 * auto-hide. Its pause/resume action is replaced by a call to an optional listener.
 */
package com.kk.trip.view;

import android.content.Context;
import android.util.AttributeSet;

public class MediaControllerNone extends MediaController {
	OnClickListener onClickListener;
	public MediaControllerNone(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MediaControllerNone(Context context) {
		super(context);
	}

	@Override
	public boolean isVisible() {
		return true;
	}
	
	

	@Override
	public void hide() {
	}

	@Override
	public void bind() {
		super.bind();
		
	}
	
	public void setOnClickListener(OnClickListener onClickListener){
		this.onClickListener = onClickListener;
	}

	public interface OnClickListener{
		public void onClick();
	}
	
	/**
	 * Does not toggle playback itself; with no listener set, the action does nothing.
	 */
	@Override
	public void doPauseResume() {
		if(onClickListener!=null)
			onClickListener.onClick();
	}
}

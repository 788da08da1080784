/*
 * Draws a hand-made vertical seek bar: background, a thin centred track, a highlighted part below
 * the thumb and a bitmap thumb. Geometry is built once on the first measure pass. setVoiceSeekBar
 * must supply sec, offset and listener before then, because onMeasure passes them to setMaxValue.
 * setMaxValue and reset turn an offset into a thumb top, dragging moves the thumb vertically, and
 * on release update_time turns the thumb top back into an offset for the listener.
 */
package com.kk.trip.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.kk.trip.R;
import com.kk.trip.util.Util;

public final class VoiceSeekBar extends View {
	private Paint mViewPaint;
	private Paint mProgressPaint;
	private Paint currPaint;
	/**
	 * First holds the thumb's pixel top set by setMaxValue/reset; update_time later overwrites it
	 * with a count of units.
	 */
	int end;
	private RectF mBar;
	private RectF mView;
	private RectF mProgress;
	private float prevousY;
	private float maxBottom;
	private boolean isPressed;
	private boolean isMeasured;
	private int mbarHeight;
	private Bitmap mCursorDrawable;
	private int mCursorWidth,mCursorHeight,mBarWidth;
	private OnCursorChangedListener mListener;
	private Context mContext;
	/**
	 * Pixels of track height per unit of sec.
	 */
	private float unit;
	/**
	 * When false, touches fall through to default View handling and the thumb can't be dragged.
	 */
	boolean enable_flag = true;
	int offset,moffset;
	int sec;
	private int start=0;

	public VoiceSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setVoiceSeekBar(Context context ,OnCursorChangedListener ccl,int sec,int offset){
		mContext = context;
		mListener = ccl;
		this.sec = sec;
		moffset = offset;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs only on the first measure pass, using that pass's measured size.
		if(!isMeasured){
			isMeasured = true;
			mCursorDrawable = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.seekbar_voice_thumb_2);
			mCursorWidth  = mCursorDrawable.getWidth();
			mCursorHeight = mCursorDrawable.getHeight();
			mViewPaint = new Paint();
			mViewPaint.setStyle(Paint.Style.FILL);
			mViewPaint.setColor(50000+8853);
			mProgressPaint = new Paint();
			mProgressPaint.setStyle(Paint.Style.FILL);
			mProgressPaint.setColor(0xffe5e5e5);
			currPaint = new Paint();
			currPaint.setStyle(Paint.Style.FILL);
			currPaint.setColor(0xffffe850);
			mBarWidth = this.getMeasuredWidth();
			mbarHeight = this.getMeasuredHeight();
			mView = new RectF(0,0,mBarWidth,mbarHeight);
			maxBottom = mView.bottom;
			mProgress = new RectF();
			int progressWidth = Util.dip2px(getContext(), 6);
			// The track is 6dp wide, centred horizontally and inset by half the thumb height at
			// both ends, so the thumb centre can reach each end.
			mProgress.left   = (mView.width()-progressWidth)/2;
			mProgress.right  = mProgress.left+progressWidth;
			mProgress.top    = mCursorHeight/2;
			mProgress.bottom = mbarHeight-mCursorHeight/2;
			mBar = new RectF();
			mBar.left  = 0;
			mBar.right = mCursorWidth;
			setMaxValue(sec,moffset);
		}
	}
	
	public void release(){
		mCursorDrawable.recycle();
	}
	
    public void setMaxValue(int sec,int moffset){
    	this.sec = sec;
    	// Example: track 200 px high and sec 10 give unit 20. With moffset 3, end is round(7*20) =
    	// 140, clamped to the range 0..height-cursorHeight.
    	unit = mProgress.height()/sec;//计算单位高度
    	
    	end = Math.round((sec-moffset)*unit);
    	end = Math.max(end,0);
    	end = Math.min(end,mbarHeight-mCursorHeight);
		mBar.top    = end;
		mBar.bottom = mBar.top+mCursorWidth;
		invalidate();
    }
	
	/**
	 * Same placement as setMaxValue but keeps sec and unit; it does nothing before the first
	 * measure pass, while mBar is still null.
	 */
	public void reset(int moffset){
		if(mBar!=null){
			end = Math.round((sec-moffset)*unit);
			end = Math.max(end,0);
	    	end = Math.min(end,mbarHeight-mCursorHeight);
			mBar.top    = end;
			mBar.bottom = mBar.top+mCursorWidth;
			invalidate();
		}
	}

	private boolean isInBound(RectF r,float x,float y){
		// The hit zone extends 20 px beyond the thumb on either side and 30 px above and below its
		// bottom edge.
		return x>r.left-20 && x<r.right+20 && y>r.bottom-30 && y<r.bottom+30;
	}

	private void update_time(boolean from_touch){
		// This inverts setMaxValue's mapping: a top of 140 with unit 20 gives index 7, so offset =
		// 10 - 7 = 3. start is always 0, and offset is passed as both the offset and the end
		// argument.
		int showIndex = Math.round(mBar.top/unit);
    	start = 0;
    	offset = sec-showIndex;
    	end = showIndex;
    	if(mListener!=null)
    		mListener.onCursorChanged(start, offset,offset,from_touch);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every event is consumed and the parent is always barred from intercepting, so
		// onTouchEvent's return value has no effect here.
		getParent().requestDisallowInterceptTouchEvent(true);
		onTouchEvent(event);
		return true;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		if(!enable_flag) {
			ret = super.onTouchEvent(event);
			return ret;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
			    // A drag starts only when the press lands in the thumb's hit zone.
			    ret = isInBound(mBar,x,y);
				isPressed = ret; 
				prevousY = y;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				ret = isPressed;
				if(ret){
					isPressed = false;
					update_time(true);
					invalidate();
				}
				break;	
			case MotionEvent.ACTION_MOVE:
				ret = isPressed;
				
				// Shadows the field of the same name; it is the vertical change since the last
				// handled move.
				float offset = y - prevousY;
				if(isPressed){
					float temp = mBar.top + offset;
					// An upward move with the thumb already at or past the top is dropped without
					// updating prevousY.
					if(offset<=0 && temp<=0){
						break;
					}
					mBar.top    = temp;
					if(mBar.top<0){
						mBar.top = 0;
					}
					// The thumb top stays within 0..maxBottom-cursorHeight, keeping the whole
					// bitmap inside the view.
					if(mBar.top>maxBottom-mCursorHeight){
						mBar.top = maxBottom-mCursorHeight;
					}
					mBar.bottom = mBar.top + mCursorHeight;
					prevousY = y;
				}
				if(ret){
					invalidate();
				}
				break;
			case MotionEvent.ACTION_OUTSIDE:
				break;
		}
		if(ret){
			ret = true;
		}
		else{
			ret = super.onTouchEvent(event);
		}
		return ret;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(mView,mViewPaint);
		canvas.drawRect(mProgress,mProgressPaint);
		// Fills the track from the thumb's centre down to the track bottom, highlighting the part
		// below the thumb.
		canvas.drawRect(new RectF(mProgress.left,mBar.top+mCursorHeight/2,mProgress.right,mProgress.bottom),currPaint);
		canvas.drawBitmap(mCursorDrawable, null, mBar, null);
	}

	public interface OnCursorChangedListener{
		public void onCursorChanged(int start, int offset,int end,boolean from_touch);
	}
}

/*
 * A horizontal range picker over a time span: two bitmap handles bound a highlighted segment of a
 * grey track, with a thin marker showing a seek position inside it. onMeasure builds every paint,
 * bitmap and rectangle once and then calls setMaxValue, which turns the span into a
 * pixels-per-unit scale and places the handles. Drags move a handle's rectangle directly, and
 * update_time converts the handle edges back into times, moves the seek marker to the new start
 * and notifies the listener. Because setMaxValue and release use objects built in onMeasure, they
 * must only run after the first measure pass.
 */
package me.ixnovik.shot.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.kk.trip.R;
import com.kk.trip.util.DateUtil;
import com.kk.trip.util.Util;

public final class EffectVideoScorllView extends View {
	private Bitmap mCursorRight1, mCursorLeft1;

	private Bitmap mCursorLeft2, mCursorRight2;

	private int mBarWidth, mbarHeight;
	private Paint mViewPaint;
	private Paint mProgressPaint;
	private Paint currPaint, timePaint;

	private RectF mView;

	private RectF mLeft;
	private RectF mRight;
	private RectF mProgress;
	private int mCursorHeight;
	private int mCursorWidth;

	private float prevousX;

	private boolean isLeftPressed;
	private boolean isRightPressed;

	private float minWidth;
	private float unit;

	private boolean isMeasured;

	private float maxRight;
	
	
	
	
	private Paint seekPaint;
	private RectF seekView;
	
	int seek;

	int start;
	int offset;
	int end;

	private float textWidth;
	//是否可以拖动
	boolean enable_flag = true;
	
	int checkIndex = 0;
 	private OnCursorChangedListener mListener;
	
	
	public EffectVideoScorllView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The values are only stored here; the rectangles they position do not exist until onMeasure,
	 * which applies them through setMaxValue.
	 */
	public  EffectVideoScorllView(Context context,OnCursorChangedListener ccl,long sec,long start,long offset){
		super(context,null);
		this.mListener = ccl;
		this.sec = sec;
		this.mstart = (int) start;
		this.moffset = (int) offset;
	}
           long sec;
           int mstart;
           int moffset;
	   @Override
	  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs once, so the bar width is fixed at the first measured width and later size changes
		// do not reposition anything.
		if (!isMeasured) {
			isMeasured = true;
			Resources res = getContext().getResources();
			mCursorLeft1 = BitmapFactory.decodeResource(res, R.drawable.cursor_left);
			mCursorRight1 = BitmapFactory.decodeResource(res, R.drawable.cursor_right);
			mCursorLeft2 = BitmapFactory.decodeResource(res, R.drawable.cursor_left_pre);
			mCursorRight2 = BitmapFactory.decodeResource(res, R.drawable.cursor_right_pre);
			// All four handle bitmaps are drawn into rectangles sized from the unpressed left
			// bitmap.
			mCursorWidth = mCursorLeft1.getWidth();
			mCursorHeight = mCursorLeft1.getHeight();

			mViewPaint = new Paint();
			mViewPaint.setStyle(Paint.Style.FILL);
			mViewPaint.setColor(0x00FFFFFF);
			
			mProgressPaint = new Paint();
			mProgressPaint.setStyle(Paint.Style.FILL);
			mProgressPaint.setColor(0x80434343);
			
			currPaint = new Paint();
			currPaint.setStyle(Paint.Style.FILL);
			currPaint.setColor(0xFFFFE850);
			//以下是文字渲染
		    timePaint = new Paint();
	        timePaint.setAntiAlias(true);
	        timePaint.setColor(0xFF434343);
	        timePaint.setTextSize(this.getTextSize(11));
	        textWidth = timePaint.measureText("00:00");
	      //以下是seek渲染
	        seekPaint = new Paint();
	        seekPaint.setStyle(Paint.Style.FILL);
	        seekPaint.setColor(0xFF434343);
	        
	        
	        
			mBarWidth = getMeasuredWidth();

			mbarHeight =  Util.dip2px(getContext(), 52);
			mView = new RectF(0, 0, mBarWidth, mbarHeight);
			maxRight = mView.right;

			mProgress = new RectF();
			int progressHeight =   Util.dip2px(getContext(), 6);
			// The track is inset by one cursor width on each side, so a 700 px bar with 30 px
			// cursors gives a 640 px track from 30 to 670.
			mProgress.left = mCursorWidth;
			mProgress.top = (mView.height() - progressHeight) / 2.0f;
			mProgress.right = mView.width() - mCursorWidth;
			mProgress.bottom = mProgress.top + progressHeight;
			
			seekView = new RectF();
			seekView.top = mProgress.top;
			seekView.bottom = mProgress.bottom;
			
			mLeft = new RectF();
			
			mLeft.top = mProgress.top -   Util.dip2px(getContext(), 4);
			mLeft.bottom = mLeft.top + mCursorHeight;
			
			

			mRight = new RectF();
			mRight.top = mLeft.top;
			mRight.bottom = mLeft.bottom;
			
			
			setMaxValue(sec, mstart, moffset);
		}
	}
	
	  //获取字号
 	    private float getTextSize(float s) {  
		        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, s,  
		                getResources().getDisplayMetrics());  
		    }
       
        
        public void setEnable(boolean b){
        	this.enable_flag = b;
        }
        
	
	public void release() {
		mCursorLeft1.recycle();
		mCursorRight1.recycle();
		mCursorLeft2.recycle();
		mCursorRight2.recycle();
	}
	
	public void setMaxValue(long sec,long start, long offset){
		this.sec = sec;
		// Pixels per time unit: with a 640 px track and sec 64000, unit is 0.01 and minWidth, the
		// smallest gap allowed while dragging, is 10 px.
		unit = mProgress.width() / sec;
		minWidth = unit * 1000;

		int startPx = Math.round(start * unit);
		// endPx is the right handle's outer edge: the track is inset by one cursor width at each
		// side, and the right handle adds a second.
		int endPx = Math.round((start + offset) * unit) + mCursorWidth *  2;
		this.start = (int) start;
		this.offset = (int) offset;
		this.end = (int) (start + offset);

		// The left handle's right edge lands on the track position of start: start 10000 gives
		// startPx 100, left 100 and right 130, which is 30 + 100.
		mLeft.left = Math.max(0, startPx);
		mLeft.right = mLeft.left + mCursorWidth;

		// For end 20000, endPx is 200 + 60 = 260, so the right handle's left edge is 230, the
		// track position of end.
		mRight.right = Math.min( endPx, mBarWidth);
		mRight.left = mRight.right - mCursorWidth;
		
		seekView.left = mLeft.right;
		seekView.right = seekView.left +  Util.dip2px(getContext(), 2);
		
		invalidate();
	}

	/**
	 * Allows 20 px of horizontal slack and tests a 60 px band centred on the rectangle's bottom
	 * edge, not its top.
	 */
	private boolean isInBound(RectF r, float x, float y) {
		return  x > r.left - 20 && x < r.right + 20 && y > r.bottom - 30 && y < r.bottom + 30;
	}
	
	
	/**
	 * Inverts the setMaxValue mapping: a left right edge of 130 gives (130 - 30) / 0.01 = 10000.
	 * show_index is the time of the handle that changed, preferring start when both changed, and
	 * start when nothing changed but state forces a report.
	 */
	private void update_time(boolean state){
		int tempstart = Math.round((mLeft.right - mCursorWidth) / unit);
		int tempend = Math.round((mRight.left - mCursorWidth) / unit );
		int show_index = tempstart;
		// state is true on release, so the listener always hears about the final position even if
		// the last move already reported it.
		if (tempstart != start || tempend != end||state) {
			if(tempstart != start){
				show_index = tempstart;
			}else if(tempend != end){
				show_index = tempend;
			}
			start = tempstart;
			offset = tempend - tempstart;
			end = tempend;
			
			setSeek(start);
			if (mListener != null) {
				mListener.onCursorChanged(start, offset,show_index,state);
			}
		}
	}
	
	
	
	// 强制把View的触屏事件接收，不许ScrollView和ListView事件拦截
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				// Calls onTouchEvent directly and always returns true, so the view consumes every
				// gesture it receives, even one outside both handles.
				getParent().requestDisallowInterceptTouchEvent(true);
				onTouchEvent(ev);
				return true;
			}
	 
	@SuppressLint("ClickableViewAccessibility") 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!enable_flag){
			return super.onTouchEvent(event);
		}else{
			boolean ret = false;
	
			float x = event.getX();
			float y = event.getY();
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// When both hit areas overlap, the left handle wins.
				ret = isInBound(mLeft, x, y);
				this.isLeftPressed = ret;
				if (!ret) {
					ret = isInBound(mRight, x, y);
					this.isRightPressed = ret;
				}
			
				prevousX = x;
				invalidate();
				break;
	
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				ret = isLeftPressed || isRightPressed;
				if (ret) {
					this.isLeftPressed = false;
					this.isRightPressed = false;
					 update_time(true);
					invalidate();
				}
				break;
	
			case MotionEvent.ACTION_MOVE:
				ret = isLeftPressed || isRightPressed;
				// prevousX advances only when a move is applied, so a blocked drag builds up a
				// delta until the finger comes back past the limit.
				float offset = x - prevousX;
		
				if (this.isLeftPressed) {
					float temp = mLeft.right + offset;
					// Moving left is always allowed and clamps at the track start. Moving right is
					// allowed only while the gap to the right handle stays above minWidth. The
					// break leaves the switch, skipping update_time and invalidate.
					if (offset < 0 || temp + minWidth < mRight.left) {
						mLeft.right = temp;
						if (mLeft.right < mCursorWidth) {
							mLeft.right = mCursorWidth;
						}
						mLeft.left = mLeft.right - mCursorWidth;
						prevousX = x;
					} else {
						break;
					}
				}
	
				if (this.isRightPressed) {
					float temp = mRight.left + offset;
					// Mirrors the left handle: moving right is always allowed but clamps so the
					// handle's right edge never passes the bar. Moving left must keep the gap
					// above minWidth.
					if (offset > 0 || temp - minWidth > mLeft.right) {
						mRight.left = temp;
						if (mRight.left > maxRight - mCursorWidth) {
							mRight.left = maxRight - mCursorWidth;
						}
						mRight.right = mRight.left + mCursorWidth;
						prevousX = x;
					} else {
						break;
					}
				}
				if (ret) {
					 update_time(false);
					invalidate();
				}
				break;
			}
			// Reports the event as handled only while a handle is held.
			return ret || super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(mView, mViewPaint);
		
		canvas.drawRect(mProgress, mProgressPaint);

		// While a handle is held, its bitmap is swapped for the pressed version, scaled into its
		// rectangle.
		canvas.drawBitmap(isLeftPressed ? mCursorLeft2 : mCursorLeft1, null, mLeft, null);
		canvas.drawBitmap(isRightPressed ? mCursorRight2 : mCursorRight1, null, mRight, null);

		// The highlighted selection spans the inner edges of the two handles.
		RectF r = new RectF(mLeft.right, mProgress.top, mRight.left, mProgress.bottom);
		canvas.drawRect(r, currPaint);
		
		//绘制seek bar
		canvas.drawRect(seekView, seekPaint);
		
		// Labels are centred on the pressed handle's inner edge, 8 dp above the track, using the
		// measured width of "00:00" as the text width.
		if(isLeftPressed)
			canvas.drawText(DateUtil.converS2M_U(start),mLeft.right - textWidth/2,mProgress.top - Util.dip2px(getContext(),8) , timePaint);
		if(isRightPressed) 
			canvas.drawText(DateUtil.converS2M_U(end),mRight.left - textWidth/2,mProgress.top - Util.dip2px(getContext(),8), timePaint);
	}

	public void setSeek(int s){
		seek=s;
		// Uses the same time-to-pixel mapping as the handles, then clamps the marker between their
		// inner edges. Before the first measure, seekView is null and only the value is kept.
		int tem = Math.round(seek * unit)+mCursorWidth; 
		if(seekView != null ){
			seekView.left = Math.max(mLeft.right, tem);
			seekView.left = Math.min(mRight.left, seekView.left);
			seekView.right = seekView.left +  Util.dip2px(getContext(), 2);
			invalidate();
		}
		
	}
	
	
	
	public interface OnCursorChangedListener {
		/**
		 * Receives the selected start, its length, the time of the handle that moved, and whether
		 * the drag has ended.
		 */
		public void onCursorChanged(int start, int offset,int show_start,boolean key);
	}
}

/*
 * A single-cursor slider that picks a time position inside a length of sec units. On first measure
 * it loads the normal and pressed cursor bitmaps and lays out a background, a thin track and the
 * cursor rectangle mRight. It then places the cursor at the constructor's offset through
 * setMaxValue. A drag that starts near the cursor moves it, reporting each move to
 * OnCursorChangedListener with roughfilepreview false and reporting again with true when the
 * finger lifts. While the cursor is pressed, onDraw shows the position as a time label above it.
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

public final class EffectCoverScorllView extends View {
	private Bitmap mCursorRight1;
	private RectF mView;
	private Paint mViewPaint;
	private RectF mProgress;
	private Paint mProgressPaint;
	private RectF mRight;
	private Bitmap mCursorRight2;
	
	/**
	 * Guards onMeasure so bitmaps and geometry are built only on the first measure; later size
	 * changes do not rebuild them.
	 */
	private boolean isMeasured;
	private int mCursorWidth,mCursorHeight;
	private int mBarWidth,mbarHeight;
	
	boolean enable_flag=true;
	
	/**
	 * Pixels per time unit along the track, set by setMaxValue.
	 */
	private float unit;
	
	private boolean isRightPressed;
	private OnCursorChangedListener mListener;
	
	private Paint timePaint;
	private float textWidth;
	private float prevousX;
	private float maxRight;

	long sec;
	int moffset;
	int end;
	int offset;
	
	private int start=0;

	
	public interface OnCursorChangedListener{
		public void onCursorChanged(int start,int offset,int sec,boolean roughfilepreview);
	}
	
	public EffectCoverScorllView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public EffectCoverScorllView(Context context,OnCursorChangedListener ccl,long sec,long offset ) {
		super(context, null);
		mListener=ccl;
		this.sec=sec;
		this.moffset=(int) offset;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (!isMeasured) {
			isMeasured = true;
			Resources res = getContext().getResources();
			mCursorRight1 = BitmapFactory.decodeResource(res,
                    R.drawable.cursor_mid);
			mCursorRight2 = BitmapFactory.decodeResource(res,
					R.drawable.cursor_mid_pre);
			mCursorWidth = mCursorRight1.getWidth(); 
			mCursorHeight = mCursorRight1.getHeight(); 

			mViewPaint = new Paint();
			mViewPaint.setStyle(Paint.Style.FILL);
			mViewPaint.setColor(0xFFFFFF);

			mProgressPaint = new Paint();
			mProgressPaint.setStyle(Paint.Style.FILL);
			mProgressPaint.setColor(0xFFE5E5E5);
			
			timePaint=new Paint();
			timePaint.setAntiAlias(true);
			timePaint.setColor(0xFF434343);
			timePaint.setTextSize(getTextSize(11));
			
			textWidth = timePaint.measureText("00:00");
			
			mBarWidth= getMeasuredWidth();
			// The bar height is fixed at 52dp whatever height the view measured.
			mbarHeight=Util.dip2px(getContext(), 52);
			mView = new RectF(0, 0, mBarWidth, mbarHeight);
			maxRight=mView.right;
			
			mProgress = new RectF();
			int progressHeight = Util.dip2px(getContext(), 6);
			// The track is inset by half a cursor on each side, so its width is the view width
			// minus one cursor width.
			mProgress.left = mCursorWidth/2;
			mProgress.top = (mView.height()- progressHeight) / 2; 
			mProgress.right = mView.width()- mCursorWidth/2;
			mProgress.bottom = mProgress.top + progressHeight;
			
			mRight = new RectF();
			mRight.top=mProgress.top-Util.dip2px(getContext(), 4);
			mRight.bottom = mRight.top+mCursorHeight;
			setMaxValue(sec,0,moffset);
			
		}
	}
	
	
	private float getTextSize(float size){
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()); 
	}
	 
	
	public void setEnable(boolean flag){
		this.enable_flag=flag;
	}
	 
	public void release(){
		 mCursorRight1.recycle();
		 mCursorRight2.recycle();
	}

	
	/**
	 * Needs mProgress and mRight, so it only works after the first onMeasure. Example: a 1000 px
	 * view with a 40 px cursor gives a 960 px track; sec = 15000 gives unit 0.064, and moffset
	 * 7500 puts the cursor's left edge at 480.
	 */
	public void setMaxValue(long sec,long mstart,long moffset){
		this.sec = sec ;
		unit = mProgress.width() / (float)sec;
		end=(int) moffset;
		mRight.left=Math.min(Math.round(moffset * unit),mBarWidth);
		mRight.right=mRight.left+mCursorWidth;
		invalidate();
	}
	

	
	/**
	 * A press counts as a hit within 20 px left or right of the cursor and within 30 px above or
	 * below its bottom edge.
	 */
	private boolean isInBound(RectF r,float x,float y){
		return (x > r.left - 20 && x < r.right + 20 && y > r.bottom - 30 && y < r.bottom + 30) ;
	}
	
	
	
	
	private void update_time(boolean changed){	
		// Converts the cursor's left edge back to time units. start is always reported as 0, and
		// offset and end both equal the position.
		int sec=Math.round(mRight.left/unit);
		start = 0;
		offset=sec;
		end=sec;
		if(mListener!=null)
			mListener.onCursorChanged(start, offset,sec,changed);
	}
	
	
	 
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Stops parents from intercepting the drag and hands every event straight to onTouchEvent,
		// always reporting it handled.
		getParent().requestDisallowInterceptTouchEvent(true);
		onTouchEvent(ev);
		return true;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		// When disabled, events fall through to the default View handling and the cursor cannot
		// move.
		if (!enable_flag) {
			ret = super.onTouchEvent(event);
			return ret;
		}
		float x = event.getX();
        float y = event.getY();
        float offset;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isRightPressed=isInBound(mRight, x, y);
			ret=isRightPressed;
			prevousX = x;
			invalidate();
			break;
			
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Assigns rather than compares: ret takes the pressed state, so only a drag that began
			// on the cursor sends the final report with changed true.
			if(ret=isRightPressed){
				isRightPressed=false;
				update_time(true);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float temp;
			ret=isRightPressed;
			offset = x - prevousX;
			if(isRightPressed){
				temp = mRight.left + offset ;
				// A leftward move with the cursor already at or past 0 is ignored, and prevousX is
				// not updated.
				if (offset <= 0 && temp <= 0)
					break;
				mRight.left = temp;
				if (mRight.left < 0)
					mRight.left = 0;
				// Clamped to 0 through maxRight minus one cursor width. With the example above,
				// left runs 0 to 960, which update_time maps back to 0 through 15000.
				if(mRight.left > maxRight - mCursorWidth)
					mRight.left = maxRight - mCursorWidth;
				mRight.right = mRight.left + mCursorWidth;
				prevousX = x;
			} 			
           if(ret){
				update_time(false);
				invalidate();
			}
	        break;
		}
		// Events this view did not claim go to the default View handling.
		if (!ret && super.onTouchEvent(event)) {
			ret = true;
		}
		return ret;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(mView, mViewPaint);
		canvas.drawRect(mProgress, mProgressPaint);
		// The pressed bitmap and the time label appear only while a drag is in progress; the label
		// shows end, which update_time keeps in step with the cursor.
		Bitmap bm = isRightPressed ? mCursorRight2 : mCursorRight1;
		canvas.drawBitmap(bm, null, mRight, null);
		if(isRightPressed){
			canvas.drawText(
					DateUtil.converS2M_U( end), 
					mRight.left-textWidth/2, mProgress.top-Util.dip2px(getContext(), 8), timePaint);
		}
	}
	
}

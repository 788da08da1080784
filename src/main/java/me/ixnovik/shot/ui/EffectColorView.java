/*
 * Draws a horizontal palette of colour cells and reports the cell under a dragging finger.
 * onMeasure splits the width into colors.length equal cells. onTouchEvent stores the x of each
 * move inside the view and invalidates, and onDraw maps that x to a cell, draws a raised marker
 * above it and reports the pick. When a listener is set, the pick is also stored in static
 * defaults shared by every instance, which EffectTextContext reads as its starting colours.
 */
package me.ixnovik.shot.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.kk.trip.util.Util;

public class EffectColorView extends View{

	/**
	 * Parallel tables of 30 entries each: colortexts[i] is the text colour paired with colors[i],
	 * so both must keep the same length and order.
	 */
	public static int colors[]={
		-1, -4012342, -15000805, -5992570, -9680069, -1710341, -3561792, -6194246, -2047497, -1247241,
		-5247258, -7822633, -11613441, -13273857, -14069594, -2036821, -5386428, -12135759, -14848428, -920660,
		-935567, -683264, -1158656, -201984, -731694, -737607, -1539462, -700280, -2161368, -719360,
	};
	
	/**
	 * Static and shared by all instances; overwritten on every reported pick, so it holds the last
	 * choice after the finger lifts.
	 */
	public static int defaultColor=colors[0];
	public static int colortexts[]={
		0xFF434343, 0xFFffffff, 0xFFffffff, 0xFFffffff, 0xFFffffff, 0xFF434343,0xFF434343, 0xFFffffff, 0xFF434343,0xFF434343,
		0xFF434343, 0xFFffffff, 0xFFffffff, 0xFFffffff, 0xFFffffff, 0xFF434343,0xFFffffff, 0xFFffffff, 0xFFffffff, 0xFF434343,
		0xFF434343, 0xFFffffff, 0xFFffffff, 0xFF434343, 0xFF434343, 0xFF434343,0xFFffffff, 0xFFffffff, 0xFFffffff, 0xFFffffff, 
	};
	
	public static int defaultColortext=colortexts[0];
	
	OnTouchListener listener;
	
	RectF mColorRect;
	
	/**
	 * point is the width of one colour cell in pixels, set in onMeasure.
	 */
	float mLastPointX,mLastPointY,point=0;
	
	boolean mInMove=false;
	
	public EffectColorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public EffectColorView(Context context) {
		this(context, null);
	}
	
	public EffectColorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Example: a 300 px wide view gives 300 / 30 = 10 px per cell.
		point=1.0f*getMeasuredWidth()/colors.length;
		mColorRect=new RectF(0,0,getMeasuredWidth(),getMeasuredHeight());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	public void setListener(OnTouchListener pos) {
		this.listener = pos;
	}
	
	public interface OnTouchListener {
		public void onTouch( int color, int colortext);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		 mPaint.setStyle(Paint.Style.FILL);
		for(int i=0;i<colors.length;i++){
			mPaint.setColor(colors[i]);
			// Cells start 18dp from the top, leaving the space above for the raised marker of the
			// picked cell.
			canvas.drawRect(new RectF(i*point,Util.dip2px(getContext(),18), (1+i)*point,mColorRect.bottom),mPaint);
		}
		if(mInMove){
			// Example: x = 125 with 10 px cells gives index 12; x stays inside the view because
			// onTouchEvent accepts only points inside mColorRect.
			int index=(int) Math.floor(mLastPointX/point);
			mPaint.setColor(colors[index]);
			canvas.drawRect(new RectF(index*point,0, (1+index)*point,Util.dip2px(getContext(),16)),mPaint);
			// Reporting happens inside onDraw, so every redraw while a drag is active reports the
			// same pick again.
			if(listener!=null){
				listener.onTouch(colors[index], colortexts[index]);
				defaultColor=colors[index];
				defaultColortext=colortexts[index];
			}
		}
		// Drawn last, this grey band from 42dp down covers the lower part of the cells.
		mPaint.setColor(0xFFd2d2d2);
		canvas.drawRect(new RectF(0,Util.dip2px(getContext(),42),getMeasuredWidth(),getMeasuredHeight()),mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
        float y = event.getY();
        final int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Pick the color under the finger while dragging
            	if(mColorRect.contains(x,y)){
	                mLastPointX = x;
	                mLastPointY = y;
	                mInMove=true;
	                invalidate();
            	}
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                    // Lifting or cancelling hides the marker, but the static defaults keep the
                    // last reported colour.
                    mLastPointX = 0;
                    mLastPointY = 0;
                    mInMove=false;
                    invalidate();
                break;
            default:
                break;
        }
		// Always consuming the event keeps the whole gesture, including later moves, coming to
		// this view.
		return true;
	}

	
}

/*
 * Draws a horizontal time bar with two draggable bitmap cursors that bound one selected range out
 * of a total of sec time units, and reports that range to an OnCursorChangedListener. onMeasure
 * builds the paints and rectangles once, then setMaxValue places the cursors at both ends of the
 * track; reset later moves them onto one entry of the textViews list. Touch events move mLeft or
 * mRight in pixels, update_time turns those positions back into rounded time values, and onDraw
 * paints from the same shared rectangles. reset and setMaxValue need onMeasure to have run first.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Pixel x on the bar maps to time (x - mCursorWidth) / unit, because the track starts one cursor
 * width in; mLeft.right and mRight.left are the two edges of the selection.
 */
public final class EffectTextScorllView extends View {

	private Bitmap mCursorLeft1;
	private Bitmap mCursorLeft2;
	private Bitmap mCursorRight1;
	private Bitmap mCursorRight2;
	private Paint mViewPaint;
	private Paint mProgressPaint;
	private Paint currPaint;
	private Paint elsePaint;
	private Paint timePaint;
	private RectF mView;
	private RectF mProgress;
	private RectF mLeft;
	private RectF mRight;
	private RectF newDraw;
	private int mBarWidth;
	private int mbarHeight;
	private float textWidth;
	private float prevousX;
	/**
	 * Pixels per time unit, mProgress.width() / sec, set in setMaxValue.
	 */
	private float unit;
	private boolean isLeftPressed;
	private boolean isRightPressed;
	private int mCursorWidth;
	private int mCursorHeight;
	/**
	 * Rightmost x for the right cursor's outer edge, the full bar width.
	 */
	private float maxRight;
	/**
	 * Smallest pixel gap kept between the cursors while dragging, equal to 1000 time units.
	 */
	private float minWidth;
	private boolean isMeasured;
	boolean enable_flag = true;
	int checkIndex = 0;
	long sec;
	List<EffectTextContext> textViews;
	private OnCursorChangedListener mListener;
	/**
	 * Last reported selection in time units; update_time compares new rounded values against these
	 * to decide whether to notify.
	 */
	int start;
	int offset;
	int end;

	public EffectTextScorllView(Context context, long sec,
			ArrayList<EffectTextContext> textViews, OnCursorChangedListener ccl){
		super(context, null);
		this.sec = sec;
		this.textViews = textViews;
		this.mListener = ccl;
	}

	public EffectTextScorllView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Setup runs only on the first measure pass, so later measures keep the first mBarWidth
		// and bitmaps.
		if (!isMeasured) {
			isMeasured = true;

			Resources res = getContext().getResources();
			// ~ load bitmap
			mCursorLeft1 = BitmapFactory.decodeResource(res,
					R.drawable.cursor_left);
			mCursorRight1 = BitmapFactory.decodeResource(res,
					R.drawable.cursor_right);
			mCursorLeft2 = BitmapFactory.decodeResource(res,
					R.drawable.cursor_left_pre);
			mCursorRight2 = BitmapFactory.decodeResource(res,
					R.drawable.cursor_right_pre);

			mCursorWidth = mCursorLeft1.getWidth();
			mCursorHeight = mCursorLeft1.getHeight();

			mViewPaint = new Paint();
			mViewPaint.setStyle(Paint.Style.FILL);
			mViewPaint.setColor(0x80434343);

			mProgressPaint = new Paint();
			mProgressPaint.setStyle(Paint.Style.FILL);
			mProgressPaint.setColor(0x80FFFFFF);

			currPaint = new Paint();
			currPaint.setStyle(Paint.Style.FILL);
			currPaint.setColor(0xFFFFE850);

			elsePaint = new Paint();
			elsePaint.setStyle(Paint.Style.FILL);
			elsePaint.setColor(0x80FFE850);

			timePaint = new Paint();
			timePaint.setAntiAlias(true);
			timePaint.setColor(0xFFFFFFFF);
			timePaint.setTextSize(getTextSize(11));

			// Width of a five-character time label, used to center the time text over a cursor
			// edge.
			textWidth = timePaint.measureText("00:00");

			// ~ view
			mBarWidth = getMeasuredWidth();
			mbarHeight = Util.dip2px(getContext(), 52);
			mView = new RectF(0, 0, mBarWidth, mbarHeight);
			maxRight = mView.right;

			// ~ progress
			mProgress = new RectF();
			int progressHeight = Util.dip2px(getContext(), 6);
			// The track is inset by one cursor width at each end so the cursors sit beside its
			// ends rather than over it.
			mProgress.left = mCursorWidth;
			mProgress.top = (mView.height() - progressHeight) / 2;
			mProgress.right = mView.width() - mCursorWidth;
			mProgress.bottom = mProgress.top + progressHeight;

			mLeft = new RectF();
			mRight = new RectF();

			newDraw = new RectF();
			// Must come after mProgress and the cursor rects exist, because it reads their sizes.
			setMaxValue();
		}
	}

	private float getTextSize(float size) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources()
				.getDisplayMetrics());
	}

	public void setEnable(boolean flag) {
		enable_flag = flag;
	}

	/**
	 * Drawing a recycled Bitmap throws, so call this only once the view no longer draws.
	 */
	public void release() {
		mCursorLeft1.recycle();
		mCursorRight1.recycle();
		mCursorLeft2.recycle();
		mCursorRight2.recycle();
	}

	public void setMaxValue() {
		// With a 920 px track and sec 9200, unit is 0.1 px and minWidth is 100 px.
		unit = mProgress.width() / sec;
		minWidth = unit * 1000;
		
		mLeft.left = 0;
		mLeft.top = mProgress.top - Util.dip2px(getContext(), 4);
		mLeft.right = mLeft.left + mCursorWidth;
		mLeft.bottom = mLeft.top + mCursorHeight;

		mRight.top = mLeft.top;
		mRight.right = mBarWidth;
		mRight.bottom = mLeft.bottom;
		mRight.left = mRight.right - mCursorWidth;

		newDraw.left = mLeft.right;
		newDraw.right = mRight.left;

		newDraw.top = mProgress.top;
		newDraw.bottom = mProgress.bottom;

		// Both edges start at the track ends, so start is 0 and end and offset are round(track
		// width / unit), which is sec.
		start = Math.round((mLeft.right - mCursorWidth) / unit);
		offset = Math.round((mRight.left - mLeft.right) / unit);
		end =  Math.round((mRight.left - mCursorWidth) / unit);

		invalidate();
	}

	private boolean isInBound(RectF r, float x, float y) {
		// The hit area widens the cursor by 20 px on each side and spans 30 px above and below its
		// bottom edge.
		boolean checkPoint = (x > r.left - 20.0f && x < r.right + 20.0f
				&& y > r.bottom - 30 && y < r.bottom + 30);
		return checkPoint;
	}

	private void update_time(boolean changed) {
		int tempStart = Math.round((mLeft.right - mCursorWidth) / unit);
		int tempEnd = Math.round((mRight.left - mCursorWidth) / unit);
		// Default label index follows the held cursor; it stays when only changed forces the
		// callback.
		int showIndex = isRightPressed ? tempEnd : tempStart;
		
		// The listener fires when a rounded time changes, and always on release. current reports
		// the moved or released cursor, and the left cursor wins if both changed.
		if (changed || tempStart != start || tempEnd != end) {
			if (tempStart != start) {
				showIndex = tempStart;

			} else {
				if (tempEnd != end)
					showIndex = tempEnd;
			}
			
			start = tempStart;
			offset = tempEnd - tempStart;
			end = tempEnd;
			
			if (mListener != null) {
				mListener.onCursorChanged(start, offset, showIndex, changed);
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enable_flag) {
			return super.onTouchEvent(event);
		}
		boolean res = false;
		final float x = event.getX();
		final float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Left is tested first, so where both hit areas overlap the left cursor takes the
			// touch.
			res = isLeftPressed = isInBound(mLeft, x, y);
			if (!res) {
				res = isRightPressed = isInBound(mRight, x, y);
			}
			prevousX = x;
			invalidate();
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			res = isLeftPressed || isRightPressed;

			// Distance since the last accepted position; prevousX advances only when a move is
			// applied, so a blocked drag keeps measuring from where it stopped.
			float offset = x - prevousX;
			if (isLeftPressed) {
				final float temp = mLeft.right + offset;
				// Moving left is always allowed; moving right must leave more than minWidth before
				// the right cursor, otherwise the switch ends with no update or redraw.
				if (offset < 0 || temp + minWidth < mRight.left) {
					mLeft.right = temp;
					// Keeps the left cursor's outer edge at x 0 or more.
					if (mLeft.right < mCursorWidth) {
						mLeft.right = mCursorWidth;
					}
					mLeft.left = mLeft.right - mCursorWidth;
					prevousX = x;
				} else {
					break;
				}
			}
			if (isRightPressed) {
				final float temp = mRight.left + offset;
				// Mirror of the left rule: moving right is always allowed, moving left must leave
				// more than minWidth after the left cursor.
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
			if (res) {
				update_time(false);
				invalidate();
			}
		}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			res = isLeftPressed || isRightPressed;
			if (res) {
				// Passing true forces a final callback with bFinish set before the press flags are
				// cleared.
				update_time(true);
				isLeftPressed = false;
				isRightPressed = false;
				invalidate();
			}
		}
			break;
		default:
			break;
		}

		// Returning true on a cursor hit keeps later move and up events coming to this view.
		return res || super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// background
		canvas.drawRect(mView, mViewPaint);
		// progress
		canvas.drawRect(mProgress, mProgressPaint);

		for (int i = 0; i < textViews.size(); i++) {
			// Converts each entry's start and start plus offset from time units to track pixels;
			// the entry at checkIndex is skipped because the span between the cursors draws it.
			int start = Math.round(textViews.get(i).start * unit) + mCursorWidth;
			int end = Math.round((textViews.get(i).start + textViews.get(i).offset) * unit) + mCursorWidth;

			if (i != checkIndex) {
				RectF else_rect = new RectF(start, mProgress.top, end,
						mProgress.bottom);
				canvas.drawRect(else_rect, elsePaint);
			}
		}

		// draw cursor left
		canvas.drawBitmap(isLeftPressed ? mCursorLeft2 : mCursorLeft1, null,
				mLeft, null);

		// draw cursor right
		canvas.drawBitmap(isRightPressed ? mCursorRight2 : mCursorRight1, null,
				mRight, null);

		// draw rect current

		RectF curr_rect = new RectF(mLeft.right, mProgress.top, mRight.left,
				mProgress.bottom);
		canvas.drawRect(curr_rect, currPaint);
		if (isLeftPressed) {
			// The label shows the last stored start or end, centered over the cursor's inner edge
			// and 8 dp above the track.
			canvas.drawText(DateUtil.converS2M_U(start), mLeft.right
					- textWidth / 2, mProgress.top
					- Util.dip2px(getContext(), 8), timePaint);
		}
		if (isRightPressed) {
			canvas.drawText(DateUtil.converS2M_U(end), mRight.left
					- textWidth / 2, mProgress.top
					- Util.dip2px(getContext(), 8), timePaint);
		}
	}

	/**
	 * start and offset are in time units, current is the time at the cursor that moved, and
	 * bFinish is true only on release or cancel.
	 */
	public interface OnCursorChangedListener {
		void onCursorChanged(int start, int offset, int current, boolean bFinish);
	}

	public void reset(ArrayList<EffectTextContext> textViews, int checkIndex) {
		this.textViews = textViews;
		this.checkIndex = checkIndex;
		
		// Places the cursors on entry checkIndex, then recomputes the stored times from the pixel
		// positions so they carry the same rounding as a drag.
		int start = Math.round(textViews.get(checkIndex).start * unit) + mCursorWidth;
		int end = Math.round((textViews.get(checkIndex).start + textViews.get(checkIndex).offset) * unit) + mCursorWidth;
		
		mLeft.right = start;
		mLeft.left = mLeft.right - mCursorWidth;
		
		mRight.left = end;
		mRight.right = mRight.left + mCursorWidth;
		
		this.start = Math.round((mLeft.right - mCursorWidth) / unit);
		this.end = Math.round((mRight.left - mCursorWidth) / unit);
		this.offset = this.end - this.start;
		
		newDraw.left = mLeft.right;
		newDraw.right = mRight.left;
		invalidate();
		
	}
}

/*
 * Draws a horizontal trim bar with a left and a right cursor bitmap over a track and lets the user
 * drag either cursor. It reports the selected start, length and end through
 * OnCursorChangedListener, in the same units as the total length passed to setMaxValue. The first
 * onMeasure builds the paints, bitmaps and rectangles and then calls setMaxValue, which turns
 * times into pixel positions using unit. Touch handling moves the cursor rectangles, and
 * update_time turns their edges back into times. A narrow seek marker is drawn inside the
 * selection and moves back to the start whenever the selection changes.
 */
package com.kk.trip.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.kk.trip.R;
import com.kk.trip.util.DateUtil;
import com.kk.trip.util.Util;

public final class VideoProgress extends View {
	private OnCursorChangedListener mListener;

	private int mCursorWidth;
	private int mCursorHeight;
	private Bitmap mCursorLeft1;
	private Bitmap mCursorRight1;
	private Bitmap mCursorLeft2;
	private Bitmap mCursorRight2;

	private Paint mViewPaint;
	private Paint mProgressPaint;
	private Paint currPaint;
	private Paint timePaint;
	private Paint seekPaint;

	private RectF seekView;

	private RectF mView;
	private RectF mProgress;
	private RectF mLeft;
	private RectF mRight;
	private int mBarWidth;
	private int mstart;
	private int moffset;
	private float maxRight;
	/**
	 * Smallest allowed gap in pixels between the two cursors' inner edges, equal to 1000 time
	 * units.
	 */
	private float minWidth;
	private int mbarHeight;

	/**
	 * Current selection in time units; end equals start + offset after every update.
	 */
	int start;
	int offset;
	int end;
	int seek;
	int checkIndex = 0;
	private boolean isMeasured;
	private float prevousX;
	private boolean isLeftPressed;
	private boolean isRightPressed;
	/**
	 * Pixels per time unit, the track width divided by the total length; a time t maps to x = t *
	 * unit + mCursorWidth, the inner edge of a cursor.
	 */
	private float unit;
	long sec;

	public VideoProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoProgress(Context context, OnCursorChangedListener ccl,
			long sec, long start, long offset) {
		super(context, null);
		mListener = ccl;
		this.sec = sec;
		this.mstart = (int) start;
		this.moffset = (int) offset;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Initialization runs only once, so a later measure with a different width keeps the first
		// geometry.
		if (!isMeasured) {
			isMeasured = true;

			Resources res = getContext().getResources();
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
			mViewPaint.setStyle(Style.FILL);
			mViewPaint.setColor(0xffffff);

			mProgressPaint = new Paint();
			mProgressPaint.setStyle(Style.FILL);
			mProgressPaint.setColor(0x80434343);

			currPaint = new Paint();
			currPaint.setStyle(Style.FILL);
			currPaint.setColor(0xffffe850);

			timePaint = new Paint();
			timePaint.setAntiAlias(true);
			timePaint.setColor(0xff434343);
			timePaint.setTextSize(getTextSize(11));
			textWidth = timePaint.measureText("00:00");

			seekPaint = new Paint();
			seekPaint.setStyle(Style.FILL);
			seekPaint.setColor(0xff434343);

			mBarWidth = getMeasuredWidth();
			mbarHeight = Util.dip2px(getContext(), 52);
			mView = new RectF(0, 0, mBarWidth, mbarHeight);

			maxRight = mView.right;

			mProgress = new RectF();
			int progressHeight = Util.dip2px(getContext(), 6);
			// The track is inset by one cursor width at each end, so a cursor at time 0 or at the
			// full length sits just outside the track.
			mProgress.left = mCursorWidth;
			mProgress.top = (mView.height() - progressHeight) / 2;
			mProgress.right = mView.width() - mCursorWidth;
			mProgress.bottom = mProgress.top + progressHeight;

			seekView = new RectF();
			seekView.top = mProgress.top;
			seekView.bottom = mProgress.bottom;

			mLeft = new RectF();
			mLeft.top = mProgress.top - Util.dip2px(getContext(), 4);
			mLeft.bottom = mLeft.top + mCursorHeight;

			mRight = new RectF();
			mRight.top = mLeft.top;
			mRight.bottom = mLeft.bottom;

			// Applies the values kept by the second constructor; setMaxValue reads the rectangles
			// created above, so it cannot run before the first measure.
			setMaxValue(sec, mstart, moffset);
		}
	}

	private float getTextSize(float sp) {
		return TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
						getResources().getDisplayMetrics());
	}

	boolean enable_flag = true;

	public void setEnable(boolean flag) {
		enable_flag = flag;
	}

	/**
	 * Recycles the two normal-state cursor bitmaps, which onDraw draws whenever no cursor is
	 * pressed, so the view must not be drawn after this call.
	 */
	public void release() {
		mCursorLeft1.recycle();
		mCursorRight1.recycle();
	}

	public interface OnCursorChangedListener {
		public void onCursorChanged(int start, int offset, int showIndex,
				boolean change);

	}

	/**
	 * Example: width 1000 px, cursor 40 px and sec 92000 give a 920 px track, unit 0.01 and
	 * minWidth 10 px; start 0 with offset 46000 puts the left cursor at 0..40 and the right cursor
	 * at 500..540, and update_time maps x = 500 back to 46000.
	 */
	public void setMaxValue(long sec, long mstart, long moffset) {
		this.sec = sec;
		unit = mProgress.width() / sec;
		minWidth = 1000 * unit;
		int startPx = Math.round(mstart * unit);
		int endPx = Math.round((mstart + moffset) * unit) + mCursorWidth * 2;
		start = (int) mstart;
		offset = (int) moffset;
		end = (int) (mstart + moffset);

		mLeft.left = Math.max(0, startPx);
		mLeft.right = mLeft.left + mCursorWidth;

		mRight.right = Math.min(endPx, mBarWidth);
		mRight.left = mRight.right - mCursorWidth;

		seekView.left = mLeft.right;
		seekView.right = seekView.left + Util.dip2px(getContext(), 2);

		invalidate();
	}

	/**
	 * The hit area reaches 20 px beyond each side of the cursor and 30 px above and below its
	 * bottom edge, so it is larger than the bitmap.
	 */
	private boolean isInBound(RectF r, float x, float y) {
		return x > r.left - 20 && x < r.right + 20 && y > r.bottom - 30
				&& y < r.bottom + 30;
	}

	/**
	 * Turns the cursors' inner edges back into times. When either time moved, or when changed is
	 * true, it stores the times, moves the seek marker to the new start and notifies the listener.
	 * showIndex is the start if it moved, otherwise the end if that moved, otherwise the start.
	 */
	private void update_time(boolean changed) {
		int tempStart = Math.round((mLeft.right - mCursorWidth) / unit);
		int tempEnd = Math.round((mRight.left - mCursorWidth) / unit);
		int show_temp = tempStart;
		if (tempStart != start || tempEnd != end || changed) {
			if (tempStart != start)
				show_temp = tempStart;
			else if (tempEnd != end)
				show_temp = tempEnd;
			start = tempStart;
			offset = tempEnd - tempStart;
			end = tempEnd;

			setSeek(start);
			if (mListener != null)
				mListener.onCursorChanged(start, offset, show_temp, changed);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Keeps parent containers from intercepting the drag and sends every event straight to
		// onTouchEvent, always reporting the event as consumed.
		getParent().requestDisallowInterceptTouchEvent(true);
		onTouchEvent(event);
		return true;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {

		boolean ret = false;
		if (!enable_flag) {
			return super.onTouchEvent(event);
		}

		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The left cursor wins when both hit areas contain the touch; the right one is tested
			// only otherwise.
			ret = isInBound(mLeft, x, y);
			isLeftPressed = ret;

			if (!ret) {
				ret = isInBound(mRight, x, y);
				isRightPressed = ret;
			}

			prevousX = x;

			invalidate();
			break;

		case MotionEvent.ACTION_MOVE:

			ret = isLeftPressed || isRightPressed;
			// Distance moved since the last accepted position; prevousX changes only after a
			// cursor actually moves, so a blocked drag keeps measuring from where the cursor
			// stopped.
			float offset = x - prevousX;
			float temp;

			if (isLeftPressed) {
				temp = mLeft.right + offset;

				// stop moving right once the selection would be shorter than the minimum
				if (offset >= 0 && (temp + minWidth) >= mRight.left) {
					// Break leaves the whole switch, so this event gets no time update and no
					// redraw.
					break;
				}
				mLeft.right = temp;

				if (mLeft.right < mCursorWidth) {
					mLeft.right = mCursorWidth;
				}

				mLeft.left = mLeft.right - mCursorWidth;

				prevousX = x;
			}

			if (isRightPressed) {
				temp = mRight.left + offset;

				// stop moving left once the selection would be shorter than the minimum
				if (offset <= 0 && (temp - minWidth) <= mLeft.right) {
					break;
				}
				mRight.left = temp;

				if (mRight.left > maxRight - mCursorWidth) {
					mRight.left = maxRight - mCursorWidth;
				}

				mRight.right = mRight.left + mCursorWidth;

				prevousX = x;
			}

			if (ret) {
				update_time(false);
				invalidate();
			}

			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release clears both pressed flags and calls update_time(true), so the listener is
			// told the drag ended even if the times did not change.
			ret = isLeftPressed || isRightPressed;
			if (ret) {
				isLeftPressed = false;
				isRightPressed = false;
				update_time(true);
				invalidate();
			}
			break;
		}

		return ret || super.onTouchEvent(event);
	}

	private float textWidth;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawRect(mView, mViewPaint);

		canvas.drawRect(mProgress, mProgressPaint);

		Bitmap cur = isLeftPressed ? mCursorLeft2 : mCursorLeft1;
		canvas.drawBitmap(cur, null, mLeft, null);

		cur = isRightPressed ? mCursorRight2 : mCursorRight1;
		canvas.drawBitmap(cur, null, mRight, null);

		RectF rest = new RectF(mLeft.right, mProgress.top, mRight.left,
				mProgress.bottom);
		canvas.drawRect(rest, currPaint);

		canvas.drawRect(seekView, seekPaint);

		// While a cursor is dragged, the time at its inner edge is drawn 8 dp above the track,
		// centered using the width measured for a sample label.
		if (isLeftPressed)
			canvas.drawText(DateUtil.converS2M_U(start),
					(mLeft.right - textWidth / 2),
					mProgress.top - Util.dip2px(getContext(), 8), timePaint);
		if (isRightPressed)
			canvas.drawText(DateUtil.converS2M_U(end),
					(mRight.left - textWidth / 2),
					mProgress.top - Util.dip2px(getContext(), 8), timePaint);
	}

	/**
	 * Places the marker with the same x = t * unit + mCursorWidth rule, but never left of the left
	 * cursor's inner edge.
	 */
	public void setSeek(int seek) {
		this.seek = seek;
		int start = Math.round(seek * unit) + mCursorWidth;
		seekView.left = Math.max(mLeft.right, start);
		seekView.right = seekView.left + Util.dip2px(getContext(), 2);
		invalidate();
	}
}

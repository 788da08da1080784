/*
 * Draws recording progress as a horizontal bar of slices. segment holds each slice's length in
 * milliseconds of output time, and currseg indexes the last slice (-1 when there are none).
 * onSliceAdded opens a slice, and onDraw stretches it from the clock while recording, invalidating
 * itself until onFinishRecord. onRecordInterrupted fixes the slice's final length. A yellow mark
 * sits at the minimum duration until the total reaches it, and a white cursor follows the filled
 * end and blinks while paused.
 */
package me.ixnovik.shot;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.kk.trip.R;
import com.kk.trip.util.Util;

public class ShotProgressBar extends View {
	protected final long unitmillis = 15;
	protected long previoustime;
	protected final int[] segment = new int[400];
	protected final RectF srect = new RectF();
	protected final RectF wrect = new RectF();
	protected final RectF yrect = new RectF();
	protected final RectF brect = new RectF();
	protected final Paint spaint = new Paint();
	protected final Paint rpaint = new Paint();
	protected final Paint wpaint = new Paint();
	protected final Paint ypaint = new Paint();
	protected final Paint bpaint = new Paint();
	protected final int blockwidth;
	/**
	 * Pixels per millisecond of output time, set in reload.
	 */
	protected float unit;
	protected long starttime = 0;
	protected int currseg = -1;
	protected int consumetime = 0;
	protected int mintime;
	protected boolean isRecording = false;
	protected boolean isFinishRecord = false;
	/**
	 * Marks the last slice for deletion. It is drawn in rpaint until applyRemove drops it.
	 */
	protected boolean isReguestRemove = false;

	public ShotProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = context.getResources();
		wpaint.setColor(res.getColor(R.color.white));
		ypaint.setColor(0xFFFDFF77);
		bpaint.setColor(res.getColor(R.color.c_313131));
		spaint.setColor(res.getColor(R.color.c_ccffe850));
		rpaint.setColor(res.getColor(R.color.c_ccff8150));
		blockwidth = Util.dip2px(context, 2);
		mintime = VideoContext.getMinDuration();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		reload();
	}

	protected void reload() {
		float left = getLeft();
		// Example: a 720 px width and a 60000 ms maximum give 0.012 px per ms, which puts the 5000
		// ms minimum mark at 60 px.
		unit = getMeasuredWidth() * 1.0f / VideoContext.getMaxDuration();
		srect.set(left, 0, left + unit, getMeasuredHeight());
		wrect.set(srect);
		brect.set(srect);
		left = srect.left + unit * mintime;
		yrect.set(left, srect.top, left + blockwidth, srect.bottom);
	}

	public void copy(ShotProgressBar bar) {
		synchronized (this) {
			isRecording = false;
			isFinishRecord = false;
			isReguestRemove = false;
			currseg = bar.currseg;
			starttime = bar.starttime;
			consumetime = bar.consumetime;
			previoustime = bar.previoustime;
			// Only slices 0..currseg are copied, and the flags are reset so the copy starts idle.
			for (int k = 0; k < currseg + 1; ++k)
				segment[k] = bar.segment[k];
		}
		this.invalidate();
	}

	public void onFinishRecord() {
		synchronized (this) {
			isFinishRecord = true;
			isRecording = false;
		}
	}

	public void onSliceAdded(final long timebase) {
		synchronized (this) {
			starttime = timebase;
			previoustime = timebase;
			// A new slice starts at the 15 ms minimum so it is visible at once.
			segment[++currseg] = (int) unitmillis;
			isReguestRemove = false;
			isRecording = true;
			invalidate();
		}
	}

	public void onRecordInterrupted(final long time) {
		synchronized (this) {
			if (currseg != -1) {
				isRecording = false;
				// Elapsed time is scaled by recordSpeed: 3000 ms gives 1500 at speed 200 and stays
				// 3000 at speed 100.
				segment[currseg] = Math.max(
						(int) (time - starttime) * 100 / VideoContext.recordSpeed, (int) unitmillis);
				invalidate();
			}
		}
	}

	public void requestRemove() {
		if (currseg > -1) {
			isReguestRemove = true;
			invalidate();
		}
	}

	public void applyRemove() {
		if (isReguestRemove) {
			--currseg;
			isReguestRemove = false;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (currseg > -1) {
			// consumetime is the total from the previous drawLine, so this test lags one frame.
			if (consumetime < mintime)
				canvas.drawRect(yrect, ypaint);
			long curr = System.currentTimeMillis();
			if (isRecording)
				segment[currseg] = Math.max(
						(int) (curr - starttime) * 100 / VideoContext.recordSpeed,
						(int) unitmillis);
			drawLine(canvas);
			if (isRecording)
				canvas.drawRect(wrect, wpaint);
			else {
				// Because previoustime is reset every 600 ms, the cursor shows from 400 to 600 ms
				// of each cycle, which makes it blink.
				if (curr - previoustime > 400) canvas.drawRect(wrect, wpaint);
				if (curr - previoustime > 600) previoustime = curr;
			}
			if (!isFinishRecord) invalidate();
		} else
			canvas.drawRect(yrect, ypaint);
	}

	protected void drawLine(Canvas canvas) {
		int i = 0, size = currseg;
		if (isReguestRemove) --size;
		float left = getLeft();
		// A slice marked for removal is left out of consumetime and is drawn after the filled part
		// in rpaint.
		for (i = consumetime = 0; i <= size; ++i)
			consumetime += segment[i];
		srect.left = left;
		srect.right = consumetime * unit + left;
		canvas.drawRect(srect, spaint);
		if (isReguestRemove) {
			srect.left = srect.right;
			srect.right = srect.left + segment[size + 1] * unit;
			canvas.drawRect(srect, rpaint);
		}
		wrect.left = srect.right + 1;
		wrect.right = wrect.left + blockwidth;
		RectF bt = brect;
		// A 1 px divider marks the end of each slice except the last. The dividers step along by
		// each slice's length and stop once past the filled end.
		for (i = 0, size = currseg; i < size; ++i) {
			bt.left = left + segment[i] * unit - 1;
			bt.right = bt.left + 1;
			left = bt.right;
			canvas.drawRect(bt, bpaint);
			if (bt.right > srect.right) break;
		}
	}

	public int getCurrseg() {
		return currseg;
	}
}

/*
 * Builds an auto-rotating banner of network images. showView clears earlier content and stacks a
 * thin top divider, a ViewFlipper with one image per URL, a row of indicator dots and a second
 * divider. It also starts a timer that, every five seconds, posts change() to the caller's Handler
 * to slide in the next image. Touches on the frame step back or forward with wraparound, and a
 * near-stationary tap reports the current position through ViewClick. currentAdImgIndex is shared
 * by the timer and touch paths and keeps the shown flipper child and the highlighted dot in step.
 */
package com.kk.trip.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.kk.trip.R;
import com.kk.trip.util.ImageUtil;
import com.kk.trip.util.Util;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GiftViewFlipperView extends FrameLayout implements View.OnClickListener   {
	public static final int toChange = 1000;
	private ViewFlipper mViewFlipper;
	private LinearLayout mTipLinearLayout;
	private float startX;
	TimerTask timerTask;
	private List<String> urls;
	private Context context;
	/**
	 * Index of the displayed flipper child and of the highlighted dot, kept within
	 * 0..urls.size()-1 by wrapping in both directions.
	 */
	private int currentAdImgIndex;
	private float endX;
	private ImageUtil imageUtil;
	private Animation left2RightInAnimation;
	private Animation left2RightOutAnimation;
	private Animation right2LeftInAnimation;
	private Animation right2LeftOutAnimation;
	/**
	 * Duration in milliseconds shared by all four slide animations.
	 */
	private int animationDuration = 500;
	private float startY = 0;
	private float endY = 0;
	ViewClick viewClick;
	
	
	Handler handler;
	Timer timer;
	public GiftViewFlipperView(Context context) {
		super(context);
		this.context = context;
	}

	public GiftViewFlipperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public GiftViewFlipperView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Clears every child and stops the rotation. A cancelled Timer cannot be reused, which is why
	 * showView creates a new one.
	 */
	public void goneView() {
		removeAllViews();
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if(timer!=null){
			timer.cancel();
			timer.purge();
		}
	}
	
	public void showView(final List<String> us, float padding, float layoutBottom, ViewClick vc, final Handler mhandler){//padding单位为dp
		viewClick = vc;
		handler = mhandler;
		imageUtil = new ImageUtil(context);
		// A null or empty list returns before goneView, so a banner already on screen is left as
		// it is; only the callback and handler fields are replaced.
		if(us == null || us.size()==0)
			return;
		this.urls = us;
		// Clearing first means repeated calls don't stack children or leave an older timer
		// running.
		goneView();
		// the new flipper starts at its first child
		currentAdImgIndex = 0;
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		mViewFlipper = new ViewFlipper(context);
		mTipLinearLayout = new LinearLayout(context);
		
		// Each animation moves by one full screen width: "in" animations start off-screen (-width
		// from the left, +width from the right) and end at 0, and "out" animations leave towards
		// the opposite side.
		left2RightInAnimation = new TranslateAnimation(-screenWidth, 0, 0, 0);
		left2RightInAnimation.setDuration(animationDuration);
		left2RightOutAnimation = new TranslateAnimation(0, screenWidth, 0, 0);
		left2RightOutAnimation.setDuration(animationDuration);

		right2LeftInAnimation = new TranslateAnimation(screenWidth, 0, 0, 0);
		right2LeftInAnimation.setDuration(animationDuration);
		right2LeftOutAnimation = new TranslateAnimation(0, -screenWidth, 0, 0);
		right2LeftOutAnimation.setDuration(animationDuration);
		
		View view_line1 = new View(context);
		view_line1.setBackgroundColor(0xffd6d6d6);
		FrameLayout.LayoutParams fl_view = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.dip2px(context, 0.5f));
		view_line1.setLayoutParams(fl_view);
		// Added without gravity, so FrameLayout puts this 0.5dp grey line at the top-left, beneath
		// the flipper added next.
		this.addView(view_line1);
		
		for (int i = 0; i < urls.size(); i++) {
			MyFullImageView image = new MyFullImageView(context,750,500);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP );
			imageUtil.getNetPic(image, urls.get(i));
			// The id equals the list index, so onClick(View) can report the position with getId().
			image.setId(i);
			mViewFlipper.addView(image);
		}
		this.addView(mViewFlipper);
		for (int i = 0; i < urls.size(); i++) {
			ImageView image = new ImageView(context);
			// Only the first dot starts highlighted, matching currentAdImgIndex 0.
			if (i == 0) {
				image.setImageResource(R.drawable.index_banner_01);
			} else {
				image.setImageResource(R.drawable.index_banner_02);
			}
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(Util.dip2px(context, 14), Util.dip2px(context, 7));
			image.setLayoutParams(fl);
			image.setPadding(Util.dip2px(context, 3.5f), 0, Util.dip2px(context, 3.5f), 0);
			mTipLinearLayout.addView(image);
		}
		mTipLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
		mTipLinearLayout.setPadding(0, 0, 0, Util.dip2px(context,8));
		// Added with FrameLayout's default match-parent params, so the bottom, horizontally
		// centred gravity and the 8dp bottom padding place the dots over the lower edge of the
		// images.
		this.addView(mTipLinearLayout);
		View view_line2 = new View(context);
		view_line2.setBackgroundColor(0xffd6d6d6);
		FrameLayout.LayoutParams fl_view2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.dip2px(context, 0.5f));
		view_line2.setLayoutParams(fl_view2);
		this.addView(view_line2);
		
		// padding is in dp and becomes the frame's bottom padding in pixels.
		this.setPadding(0, 0, 0, Util.dip2px(context, padding));
		// Rotation runs only with two or more images. Timer(true) runs its task on a daemon
		// background thread, and change() touches views, so the task posts it to the given handler
		// instead of calling it directly. With a null handler, ticks do nothing.
		if(urls.size()>1){
			timer = new Timer(true);
			timerTask = new TimerTask() {
				@Override
				public void run() {
					if(mhandler!=null)
						mhandler.post(new Runnable() {
							public void run() {
								change();
							}
						});
				}
			};
			// First advance after 5 s, then one every 5 s.
			timer.schedule(timerTask, 5000, 5000);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			startY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Lifting the finger gives the parent back its right to intercept, undoing what
			// ACTION_MOVE may have requested.
			getParent().requestDisallowInterceptTouchEvent(false);
			endX = event.getX();
			endY = event.getY();
			// Moving less than 50 px on both axes counts as a tap. It reports the current index
			// and does not swipe; for example, down at (100,40) and up at (130,60) is a tap.
			if(Math.abs(startX - endX)<50 && Math.abs(startY - endY)<50){
				if(viewClick!=null)
					viewClick.onClick(currentAdImgIndex);//处理点击
				return false;
			}
			if (urls == null || urls.size() <= 1) {
				return false;
			} else {
				// The old dot is captured before the index changes so it can be un-highlighted
				// afterwards.
				ImageView lastTipImageView = (ImageView) mTipLinearLayout
						.getChildAt(currentAdImgIndex);
				// A rightward swipe shows the previous image sliding in from the left, wrapping 0
				// to the last index (with 3 URLs, 0 becomes 2).
				if (endX > startX) {
					mViewFlipper.setInAnimation(left2RightInAnimation);
					mViewFlipper.setOutAnimation(left2RightOutAnimation);
					currentAdImgIndex--;
					if (currentAdImgIndex < 0) {
						currentAdImgIndex = urls.size() - 1;
					}

				}
				// A leftward swipe shows the next image, wrapping the last index to 0. If X is
				// unchanged (only a vertical move of 50 px or more), the index stays put and the
				// same dot is reset and then re-highlighted.
				if (endX < startX) {
					mViewFlipper.setInAnimation(right2LeftInAnimation);
					mViewFlipper.setOutAnimation(right2LeftOutAnimation);
					currentAdImgIndex++;
					if (currentAdImgIndex > urls.size() - 1) {
						currentAdImgIndex = 0;
					}
				}
				mViewFlipper.setDisplayedChild(currentAdImgIndex);
				ImageView currTipImageView = (ImageView) mTipLinearLayout.getChildAt(currentAdImgIndex);
				lastTipImageView.setImageResource(R.drawable.index_banner_02);
				currTipImageView.setImageResource(R.drawable.index_banner_01);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			endX = event.getX();
			endY = event.getY();
			// A vertical drift beyond 150 px lets the parent take the gesture, for example to
			// scroll. Otherwise the parent is told not to intercept, so horizontal swipes stay
			// here.
			if(Math.abs(startY - endY)>150){
				this.getParent().requestDisallowInterceptTouchEvent(false);
			}else{
				this.getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		// Returning true for every other action keeps this view receiving the rest of the gesture.
		return true;
	}

	@Override
	public void onClick(View v) {
		if(viewClick!=null){
			viewClick.onClick(v.getId());
		}
	}

	public interface ViewClick{
		public void onClick(int position);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return onTouchEvent(ev);
	}
	
	/**
	 * Same step as a leftward swipe: next image, wrapping to 0, with the dots moved along. It is
	 * called from the timer through the handler and relies on the views built by showView.
	 */
	public void change() {
		ImageView lastTipImageView = (ImageView) mTipLinearLayout
				.getChildAt(currentAdImgIndex);
		mViewFlipper.setInAnimation(right2LeftInAnimation);
		mViewFlipper.setOutAnimation(right2LeftOutAnimation);
		currentAdImgIndex++;
		if (currentAdImgIndex > urls.size() - 1) {
			currentAdImgIndex = 0;
		}
		mViewFlipper.setDisplayedChild(currentAdImgIndex);
		ImageView currTipImageView = (ImageView) mTipLinearLayout
				.getChildAt(currentAdImgIndex);
		lastTipImageView.setImageResource(R.drawable.index_banner_02);
		currTipImageView.setImageResource(R.drawable.index_banner_01);
	}
}

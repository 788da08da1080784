/*
 * Shows a banner carousel. showView fills a ViewFlipper with one network-loaded image per URL and
 * adds a row of indicator dots and two thin divider lines. When there are at least two images, it
 * also starts a Timer that posts change() to the given Handler every 5000 ms. Horizontal swipes
 * move to the previous or next image with wrap-around, and a short tap reports the current index
 * to ViewClick. currentAdImgIndex drives both the flipper and the dots. goneView clears the
 * children and stops the timer, and showView calls it before each rebuild.
 */
package com.kk.trip.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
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

public class ViewFlipperView extends FrameLayout implements View.OnClickListener {
	public static final int toChange = 1000;
	private Context context;
	private ViewFlipper mViewFlipper;// 图片轮播控件
	private Animation left2RightInAnimation;// 从左到右移入动画
	private Animation left2RightOutAnimation;// 从左到右移出动画
	private Animation right2LeftInAnimation;// 从右到左移入动画
	private Animation right2LeftOutAnimation;// 从右到左移出动画
	private LinearLayout mTipLinearLayout;// 中下部点提示LinearLayout
	private float startX;
	private float startY = 0;
	private float endX;
	private float endY = 0;
	/**
	 * Index of the shown image and of the highlighted dot, kept within 0..urls.size()-1.
	 */
	private int currentAdImgIndex;
	private int animationDuration = 500;
	private List<String> urls;
	ViewClick viewClick;
	Handler handler;
	Timer timer;
	private ImageUtil imageUtil;
	TimerTask timerTask;

	public ViewFlipperView(Context context) {
		super(context);
		this.context = context;
	}

	public ViewFlipperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ViewFlipperView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Cancels the task and the Timer; a cancelled Timer cannot schedule again, which is why
	 * showView creates a new one each time.
	 */
	public void goneView() {
		this.removeAllViews();
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
	}

	public void showView(List<String> urls, float padding, float height,
			ViewClick click, Handler h) {
		viewClick = click;
		handler = h;
		imageUtil = new ImageUtil(context);
		// The click callback and handler are stored even when the list is empty, but the earlier
		// views and timer are then left in place.
		if (urls == null || urls.size() == 0) {
			return;
		}
		this.urls = urls;
		goneView();
		currentAdImgIndex = 0;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		mViewFlipper = new ViewFlipper(context);
		mTipLinearLayout = new LinearLayout(context);
		// 动画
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
		LayoutParams fl_view = new LayoutParams(LayoutParams.MATCH_PARENT,
				Util.dip2px(context, 0.5f));
		view_line1.setLayoutParams(fl_view);
		addView(view_line1);

		for (int i = 0; i < urls.size(); i++) {
			MyFullImageView image = new MyFullImageView(context, 750, 500);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageUtil.getNetPic(image, urls.get(i));
			// The id equals the list index, which onClick passes on to ViewClick.
			image.setId(i);
			mViewFlipper.addView(image);
		}
		addView(mViewFlipper);

		for (int i = 0; i < urls.size(); i++) {
			ImageView image = new ImageView(context);
			// Dot 01 marks the current image and dot 02 the others; index 0 starts as current.
			if (i == 0)
				image.setImageResource(R.drawable.index_banner_01);
			else
				image.setImageResource(R.drawable.index_banner_02);
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(Util
					.dip2px(context, 14), Util.dip2px(context, 7));
			image.setLayoutParams(fl);
			image.setPadding(Util.dip2px(context, 3.5f), 0,
					Util.dip2px(context, 3.5f), 0);
			mTipLinearLayout.addView(image);
		}
		mTipLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.BOTTOM);
		mTipLinearLayout.setPadding(0, 0, 0, Util.dip2px(context, 8));
		addView(mTipLinearLayout);

		View view_line2 = new View(context);
		view_line2.setBackgroundColor(0xffd6d6d6);
		LayoutParams fl_view2 = new LayoutParams(LayoutParams.MATCH_PARENT,
				Util.dip2px(context, 0.5f));
		view_line2.setLayoutParams(fl_view2);
		addView(view_line2);

		setPadding(0, 0, 0, Util.dip2px(context, padding));
		if (urls.size() > 1) {
			timer = new Timer(true);
			// The task runs on the Timer's background thread, so it posts change() to the handler
			// instead of touching views; with no handler the carousel never advances.
			timerTask = new TimerTask() {

				@Override
				public void run() {
					if (handler != null) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								change();
							}
						});
					}
				}
			};
			timer.schedule(timerTask, 5000, 5000);

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		 // onInterceptTouchEvent returns this method's result, which is true for ACTION_DOWN, so
		 // the gesture is taken from the child images and handled here.
		 switch (event.getAction()) {
		 case MotionEvent.ACTION_DOWN:
			 startX = event.getX();
			 startY = event.getY();
		 break;
		 case MotionEvent.ACTION_MOVE:
		 endX = event.getX();
		 endY=event.getY();
		 // hand vertical drags back to the parent
		 if(Math.abs(startY-endY)>150){
		 getParent().requestDisallowInterceptTouchEvent(false);
		 }else{
			 getParent().requestDisallowInterceptTouchEvent(true);
		 }
		break;
		 case MotionEvent.ACTION_CANCEL:
		 getParent().requestDisallowInterceptTouchEvent(false);
		 break;
		 case MotionEvent.ACTION_UP:
		 getParent().requestDisallowInterceptTouchEvent(false);
			endX = event.getX();
			endY = event.getY();
			// Movement under 50 px on both axes counts as a tap, which reports the current index
			// instead of changing the image.
			if (Math.abs(startX - endX) < 50 && Math.abs(startY - endY) < 50) {
				if (null != viewClick)
					viewClick.onClick(currentAdImgIndex);
				return false;
			}
			// With one image there is nothing to swipe to, so the gesture ends here.
			if (urls == null || urls.size() <= 1) {
				return false;
			}
			ImageView lastTipImageView = (ImageView) mTipLinearLayout
					.getChildAt(currentAdImgIndex);
			// A swipe to the right shows the previous image, wrapping from 0 to the last. A swipe
			// to the left shows the next one, wrapping from the last to 0. With equal x nothing
			// moves, and the dots are set back to the same state.
			if (endX > startX) {
				mViewFlipper.setInAnimation(left2RightInAnimation);
				mViewFlipper.setOutAnimation(left2RightOutAnimation);
				currentAdImgIndex--;
				if (currentAdImgIndex < 0) {
					currentAdImgIndex = urls.size() - 1;
				}
			}
			if (endX < startX) {
				mViewFlipper.setInAnimation(right2LeftInAnimation);
				mViewFlipper.setOutAnimation(right2LeftOutAnimation);
				currentAdImgIndex++;
				if (currentAdImgIndex > urls.size() - 1) {
					currentAdImgIndex = 0;

				}
			}
			mViewFlipper.setDisplayedChild(currentAdImgIndex);
			ImageView currTipImageView = (ImageView) mTipLinearLayout
					.getChildAt(currentAdImgIndex);
			// 把上一个点设为默认点-》》》白色点
			lastTipImageView.setImageResource(R.drawable.index_banner_02);
			currTipImageView.setImageResource(R.drawable.index_banner_01);
			break;
		 }

		// Returning true for every other case keeps the rest of the gesture coming to this view.
		return true;
	}

	public interface ViewClick {
		public void onClick(int id);
	}

	@Override
	public void onClick(View v) {
		// Reports the clicked view's id, which for flipper images is their list index.
		if (null != viewClick)
			viewClick.onClick(v.getId());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Uses the same result as onTouchEvent, so a gesture is intercepted from its first event.
		return onTouchEvent(ev);
	}

	/**
	 * Advances one image the same way as a left swipe; with 3 images, index 2 wraps to 0. It reads
	 * mTipLinearLayout and urls, so showView must have run with a non-empty list first.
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
		// 把上一个点设为默认点-》》》白色点
		lastTipImageView.setImageResource(R.drawable.index_banner_02);
		currTipImageView.setImageResource(R.drawable.index_banner_01);
	}
}

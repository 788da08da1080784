/*
 * Shows a one-time guide image. The constructor initializes only when SharedHelper reports the tip
 * id as first-shown and a non-zero resource is given. show() then places that image, rotated if
 * requested, in a transparent tip layout, where a tap dismisses the tip and notifies the listener.
 */
package com.kk.trip.pop;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.util.SharedHelper;

/**
 * 引导提示专用pop
 * 
 */
public class PopTip extends PopDialog {

	/**
	 * Drawable resource passed to setImageResource on iv_pic, even though the constructor
	 * parameter is named layout.
	 */
	int rid;
	/**
	 * Rotation in degrees for setRotation; 0 means no rotation.
	 */
	int rote;
	PopTipListener listener;

	public PopTip(BaseActivity con, int layout, PopTipListener l, int rote, int id) {
		// With a null activity, a tip id already shown, or layout 0, the constructor returns
		// without init() and every field keeps its default.
		if (con != null && SharedHelper.isFirstTip(con, id)) {
			if (layout == 0) {
				return;
			}
			this.context = con;
			this.rid = layout;
			this.listener = l;
			this.rote = rote;
			init();
		}
	}
    /**
     * 
     * @param con
     * @param rid
     * @param id 提示id
     */
	public PopTip(BaseActivity con, int rid, PopTipListener l, int id) {
		// Delegates with a rotation of 0, so this form never rotates the tip.
		this(con, rid, l, 0, id);
	}

	@Override
	PopDialog show() {
		layout = LayoutInflater.from(context).inflate(R.layout.tip_first, null);
		layout.setBackgroundColor(context.getResources().getColor(
				R.color.transparent));
		if (rote != 0) {
			layout.setRotation(rote);
		}
		ImageView iv_pic = (ImageView) layout.findViewById(R.id.iv_pic);
		iv_pic.setImageResource(rid);	
		iv_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismisses before calling the listener, so the listener runs with the tip already
				// closed.
				dismiss();
				if (listener != null) {
					listener.onClick();
				}
			}
		});
		return this;
	}

	/**
	 * 提示图片点击回调
	 */
	public interface PopTipListener {
		/**
		 * 点击
		 */
		public void onClick();
	}
}

package com.kk.trip.adapter;

import android.view.View;

/**
 * A video row whose cover is taller than the row and slides against the scroll: the cover moves
 * by up to its extra height as the row goes from the bottom of the list to the top.
 */
public class ParallaxVideoViewHolder extends VideoViewHolder {

	public ParallaxVideoViewHolder(View view) {
		super(view);
	}

	/**
	 * Called while the list scrolls: a row centred in the list shows the middle of its cover.
	 */
	public void animateImage() {
		View list = (View) itemView.getParent();
		int extra = iv1.getHeight() - itemView.getHeight();
		if (list == null || list.getHeight() == 0 || extra <= 0) {
			return;
		}
		float center = itemView.getTop() + itemView.getHeight() / 2f;
		// -0.5 at the top of the list, 0.5 at its bottom
		float ratio = Math.max(-0.5f, Math.min(0.5f, center / list.getHeight() - 0.5f));
		iv1.setTranslationY(-extra / 2f - ratio * extra);
	}
}

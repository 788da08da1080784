/*
 * Holds one row whose ll_add view, once bound, opens the fragment activity through
 * Action.toFragActivity with the code 13. The view lookup happens once in the constructor, while
 * the click listener is attached on every bind using the activity passed to that bind.
 */
package com.kk.trip.adapter;

import android.view.View;

import com.kk.trip.R;
import com.kk.trip.base.Action;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.BaseViewHolder;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.util.ImageUtil;

public class LastStoryViewHolder extends BaseViewHolder {
	private View add;
	public LastStoryViewHolder(View view) {
		super(view);
		add=view.findViewById(R.id.ll_add);
	}

	@Override
	public void onBindViewHolder(int i, Object itemO,ImageUtil imageUtil,MyItemClickListener listener, final BaseActivity context) {
		add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Action.toFragActivity(context, 13);
			}
		});
		
	}
}

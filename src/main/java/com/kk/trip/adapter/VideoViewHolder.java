/*
 * Fills a video row from a VideoList item with its cover image, title, "by" plus the author's
 * petname, and a location shown only when not blank. Tapping the cover opens VideoInfoActivity.
 * The item's VideoInfo is first given the author's pic and petname and is then passed as extra
 * "101".
 */
package com.kk.trip.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.aui.VideoInfoActivity;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.BaseViewHolder;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.VideoInfo;
import com.kk.trip.modle.bean.VideoList;
import com.kk.trip.util.ImageUtil;
import com.kk.trip.util.Util;

public class VideoViewHolder extends BaseViewHolder {

	public TextView tvName, tvText, tvLocation;
	public ImageView iv1;

	public VideoViewHolder(View view) {
		super(view);
		iv1 = (ImageView) view.findViewById(R.id.iv1);
		tvText = (TextView) view.findViewById(R.id.tv_text);
		tvName = (TextView) view.findViewById(R.id.tv_name);
		tvLocation = (TextView) view.findViewById(R.id.tv_location);
	}

	@Override
	public void onBindViewHolder(int posision, Object o, ImageUtil mImageLoader, MyItemClickListener listener, final BaseActivity context) {
		final VideoList item = (VideoList)o;
		tvText.setText(item.getVideoInfo().getTitle());
		tvName.setText("by " + item.getUserInfo().getPetname());
			// Both branches set visibility because holders are reused, and a recycled row must not
			// keep an old location.
			if (Util.isNotBlank(item.getVideoInfo().getLocation())) {
				tvLocation.setText(item.getVideoInfo().getLocation());
				tvLocation.setVisibility(View.VISIBLE);
			} else {
				tvLocation.setVisibility(View.GONE);
			}
		mImageLoader.getNetPic(iv1, item.getVideoInfo().getCover());
		iv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VideoInfo mVideoInfo=item.getVideoInfo();
				// The pic is copied only when non-null, so a pic already on the VideoInfo is kept;
				// this changes the item's own VideoInfo object, not a copy.
				if (item.getUserInfo().getPic() != null) {
					mVideoInfo.setPic(item.getUserInfo().getPic());
				}
				mVideoInfo.setPetname(item.getUserInfo().getPetname());
				Intent intent = new Intent(context, VideoInfoActivity.class);
				intent.putExtra("101", mVideoInfo);
				context.startActivity(intent);			
				}
		});
	}
}

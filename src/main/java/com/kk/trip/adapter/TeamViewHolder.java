/*
 * Holds one row's views for a TeamInfo and fills them in through BaseViewHolder's
 * onBindViewHolder. That method receives the item as an Object together with the shared ImageUtil
 * and the activity. It shows the team name, a round cover, the member count over the maximum and
 * the intro. Tapping the info area calls SessionHelper.startTeamSession with the team id.
 */
package com.kk.trip.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.aui.chat.session.SessionHelper;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.BaseViewHolder;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.TeamInfo;
import com.kk.trip.util.ImageUtil;

public class TeamViewHolder extends BaseViewHolder {

	private ImageView llIcon;
	private LinearLayout llInfo;
	private TextView name;
	private TextView content;
	private TextView time;

	public TeamViewHolder(View itemView) {
		super(itemView);
		llIcon = (ImageView) itemView.findViewById(R.id.ll_icon);
		llInfo = (LinearLayout) itemView.findViewById(R.id.ll_info);
		name = (TextView) itemView.findViewById(R.id.name);
		content = (TextView) itemView.findViewById(R.id.content);
		time = (TextView) itemView.findViewById(R.id.time);
	}

	@Override
	public void onBindViewHolder(int position, Object obj,
			ImageUtil imageUtil, MyItemClickListener itemClickListener,
			final BaseActivity context) {

		// The object must be a TeamInfo or null; any other type throws ClassCastException.
		final TeamInfo item = (TeamInfo) obj;

		// For a null item nothing is set, so a recycled holder keeps the previous team's text,
		// image and click listener.
		if (item != null) {
			name.setText(item.getName()+"");
			imageUtil.getNetPicRound(llIcon, item.getCover());
			// Shows current over maximum members, so 3 members with a maximum of 10 reads "3/10".
			content.setText(item.getMembers()+"/"+item.getMaxMembers());
			time.setText(item.getIntro());
			llInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SessionHelper.startTeamSession(context, item.getTeamId());
				}
			});
		}

	}

}

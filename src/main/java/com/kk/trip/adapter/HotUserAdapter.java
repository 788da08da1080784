/*
 * Shows a list of UserInfo records as hotuser_item rows, each with a round avatar, the petname and
 * a VIP badge. For each row, onBindViewHolder builds a reduced UserInfo from the row's id, petname
 * and picture. Tapping the avatar passes that UserInfo to Action.toUserInfo. setList replaces the
 * whole list and redraws every row.
 */
package com.kk.trip.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.Action;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.util.ImageUtil;

import java.util.List;

public class HotUserAdapter extends RecyclerView.Adapter<HotUserAdapter.ViewHolder> {
	private List<UserInfo> mDatas;
	private LayoutInflater mInflater;
	private BaseActivity context;
	int index = -1;
	ImageUtil imageUtil;
	public HotUserAdapter(BaseActivity activity, List<UserInfo> datas) {
		context=activity;
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
		imageUtil = new ImageUtil(activity);
	}

	@Override
	public int getItemCount() {
		// mDatas must not be null; an empty list shows nothing.
		return mDatas.size();
	}

	public void setList(List<UserInfo> datas) {
		this.mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = mInflater.inflate(R.layout.hotuser_item, viewGroup, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder,
			int position) {
		
		UserInfo info = mDatas.get(position);
		String username= info.getPetname();
		// A new object carrying only userId, petname and pic is made instead of reusing info, so
		// the click handler receives just those three fields. It is final so the listener can
		// capture it.
		final UserInfo userInfo = new UserInfo();
		userInfo.setUserId(info.getUserId());
		userInfo.setPetname(info.getPetname());
		userInfo.setPic(info.getPic());
		
		viewHolder.name.setText(username);
		
		imageUtil.getNetPicRound(viewHolder.ivIcon, info.getPic());
		
		viewHolder.ivIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Action.toUserInfo(context, userInfo);
			}
		});
		
		// Because holders are recycled, both badges are reset to GONE before the switch. VIP 1
		// shows ivVLogo, 2 shows ivVLogoKing, and other values show none.
		viewHolder.ivVLogo.setVisibility(View.GONE);
		viewHolder.ivVLogoKing.setVisibility(View.GONE);
		switch (info.getVip()) {
		case 1:
			viewHolder.ivVLogo.setVisibility(View.VISIBLE);
			break;
		case 2:
			viewHolder.ivVLogoKing.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		
	}

	protected class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView ivIcon;
		private TextView name;
		private ImageView ivVLogo;
		private ImageView ivVLogoKing;
		
		public ViewHolder(View view) {
			super(view);
			ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
			ivVLogo = (ImageView) view.findViewById(R.id.iv_v_logo);
			ivVLogoKing = (ImageView) view.findViewById(R.id.iv_v_logo_king);
			// This layout names the text view tv_name, not name as in notice_item.
			name = (TextView) view.findViewById(R.id.tv_name);
		}
	}

	

}

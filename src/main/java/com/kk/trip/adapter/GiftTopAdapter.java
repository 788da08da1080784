/*
 * Shows a list of GiftInfo records using the same notice_item layout as the gift list. Here the
 * sender's petname is plain tappable text and the gift name goes in the separate content view. For
 * each row, onBindViewHolder builds a UserInfo from the sender's id, petname and picture. Both the
 * name and the avatar pass that UserInfo to Action.toUserInfo when tapped. setList replaces the
 * whole list and redraws every row.
 */
package com.kk.trip.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.Action;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.GiftInfo;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.util.DateUtil;
import com.kk.trip.util.ImageUtil;

import java.util.List;

public class GiftTopAdapter extends RecyclerView.Adapter<GiftTopAdapter.ViewHolder> {
	private List<GiftInfo> mDatas;
	private LayoutInflater mInflater;
	private BaseActivity context;
	int index = -1;
	private MyItemClickListener listener;
	ImageUtil imageUtil;
	public GiftTopAdapter(BaseActivity activity, List<GiftInfo> datas,MyItemClickListener listener) {
		context=activity;
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
		this.listener = listener;
		imageUtil = new ImageUtil(activity);
	}

	@Override
	public int getItemCount() {
		// mDatas must not be null here; an empty list gives zero rows.
		return mDatas.size();
	}

	public void setList(List<GiftInfo> datas) {
		this.mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = mInflater.inflate(R.layout.notice_item, viewGroup, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder,
			int position) {
		
		
		
		GiftInfo info = mDatas.get(position);
		// A fresh object with only three of the sender's fields. It is final so both click
		// listeners below can capture the same instance.
		final UserInfo userInfo = new UserInfo();
		userInfo.setUserId(info.getUserId());
		userInfo.setPetname(info.getPetname());
		userInfo.setPic(info.getPic());
		
		// Unlike the gift list, the name is set as plain text and a click listener is attached to
		// the whole TextView, so no span is needed.
		viewHolder.name.setText(info.getPetname());
		viewHolder.name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Action.toUserInfo(context, userInfo);
			}
		});
		
		viewHolder.content.setText(info.getName());
		// Visibility is set on every bind, not left to the layout, because notice_item rows can
		// also be shown with a different arrangement.
		viewHolder.content.setVisibility(View.VISIBLE);
		// The time text is still formatted and set, but the view is hidden on the next line, so it
		// never appears in this list.
		viewHolder.time.setText(DateUtil.format(info.getUpdateTime()));
		viewHolder.time.setVisibility(View.GONE);
		
		imageUtil.getNetPicRound(viewHolder.ivIcon, info.getPic());
		imageUtil.getNetPic(viewHolder.pic, info.getCover());
		
		viewHolder.ivIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Action.toUserInfo(context, userInfo);
			}
		});
		
		// Both badges are hidden first, because a recycled row may still show one. VIP 1 then
		// shows ivVLogo, VIP 2 shows ivVLogoKing, and any other value leaves both hidden.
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
		private ImageView ivVLogo;
		private ImageView ivVLogoKing;
		private LinearLayout llInfo;
		private TextView name;
		private ImageView pic;
		private TextView time;
		private TextView content;
		public ViewHolder(View view) {
			super(view);
			ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
			ivVLogo = (ImageView) view.findViewById(R.id.iv_v_logo);
			ivVLogoKing = (ImageView) view.findViewById(R.id.iv_v_logo_king);
			llInfo = (LinearLayout) view.findViewById(R.id.ll_info);
			name = (TextView) view.findViewById(R.id.name);
			pic = (ImageView) view.findViewById(R.id.pic);
			time = (TextView) view.findViewById(R.id.time);
			content = (TextView) view.findViewById(R.id.content);
		}
	}

	

}

/*
 * Binds team members to cells showing a name and an icon, and shows at most 12 cells. A type 0
 * item is a member: it shows a round network avatar, and a tap on it opens that user's profile.
 * Any other type shows the add-member drawable and reports a tap to the supplied item click
 * listener with its position.
 */
package com.kk.trip.aui.chat;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.Action;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.MemberInfo;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.util.ImageUtil;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder>
{
	private LayoutInflater mInflater;
	private List<MemberInfo> mDatas;
	ImageUtil imageUtil ;
	BaseActivity mActivity;
	MyItemClickListener myItemClickListener;
	public GalleryAdapter(BaseActivity context, List<MemberInfo> datats, MyItemClickListener myItemClickListener)
	{
		mInflater = LayoutInflater.from(context);
		mDatas = datats;
		imageUtil = new ImageUtil(context);
		this.mActivity = context;
		this.myItemClickListener = myItemClickListener;
	}

	@Override
	public int getItemCount()
	{
		// Caps the count at 12. With 20 members only the first 12 show; with 5 members all 5 show.
		return mDatas.size()<=12?mDatas.size():12;
	}

	public void setList(List<MemberInfo> datats){
		mDatas = datats;
		notifyDataSetChanged();
	}

	/**
	 * 创建ViewHolder
	 */
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		View view = mInflater.inflate(R.layout.teaminfo_mem,
				viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int i)
	{
		final MemberInfo item = mDatas.get(i);
		// For a member, the profile page gets a fresh UserInfo filled with only the id, petname
		// and pic.
		if (item.getType() == 0){
			viewHolder.tv_name.setText(item.getPetname());
			viewHolder.iv_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfo userInfo = new UserInfo();
					userInfo.setUserId(item.getUserId());
					userInfo.setPetname(item.getPetname());
					userInfo.setPic(item.getPic());
					Action.toUserInfo(mActivity,userInfo);
				}
			});
			imageUtil.getNetPicRound(viewHolder.iv_icon, item.getPic());
		}else{
			viewHolder.tv_name.setText(item.getPetname());
			viewHolder.iv_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a null listener, tapping the add cell does nothing. The position passed
					// is the one from this bind.
					if (myItemClickListener!=null){
						myItemClickListener.onItemClick(viewHolder.iv_icon,i);
					}
				}
			});
			// Uses a local drawable for the add cell, so no image is loaded from the network.
			viewHolder.iv_icon.setImageResource(R.drawable.btn_addmem);
		}

	}

	public class ViewHolder extends RecyclerView.ViewHolder
	{

		TextView tv_name;
		ImageView iv_icon;

		public ViewHolder(View view)
		{
			super(view);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		}
	}

}

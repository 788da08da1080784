/*
 * Lists users with avatar, name, sex icon and VIP badge, and works in one of two modes chosen by
 * type. In type 0 a row tap flips the item's check flag and shows a tick, and getChooise gathers
 * the checked items. With any other type a row tap opens the user's profile. In both modes a long
 * press goes to the listener with the position, and tapping the avatar opens the profile.
 */
package com.kk.trip.aui.chat;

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
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class InviteTeamAdapter extends RecyclerView.Adapter<InviteTeamAdapter.ViewHolder>
{
	private LayoutInflater mInflater;
	private List<UserInfo> mDatas;
	ImageUtil imageUtil ;
	private BaseActivity context;
	private MyItemClickListener listener;
	/**
	 * 0 selects the check-mark mode; any other value selects profile-on-tap.
	 */
	private final int type;

	public InviteTeamAdapter(BaseActivity context, List<UserInfo> datas,MyItemClickListener listener,int type)
	{
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
		this.listener = listener;
		imageUtil = new ImageUtil(context);
		this.type = type;
	}

	@Override
	public int getItemCount()
	{
		return mDatas.size();
	}

	int index = -1;

	/**
	 * Replaces the backing list reference and rebinds all rows. FragmentTeamMems passes the same
	 * list it has just changed.
	 */
	public void setList(List<UserInfo> datas){
		mDatas = datas;
		notifyDataSetChanged();
	}

	/**
	 * Walks the current list and returns a new list of the checked items in list order. The result
	 * is empty when none are checked.
	 */
	public List<UserInfo> getChooise(){
		List<UserInfo> chooises = new ArrayList<>();
		for (int i = 0; i < mDatas.size(); i++) {
			if (mDatas.get(i).isCheck()){
				chooises.add(mDatas.get(i));
			}
		}
		return chooises;
	}

	/**
	 * 创建ViewHolder
	 */
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		View view = mInflater.inflate(R.layout.inviteteam_item,
				viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int i)
	{
		final UserInfo item = mDatas.get(i);
		String username = item.getPetname();
		// Copy holding only the id, petname and pic, used when the avatar is tapped.
		final UserInfo userInfo = new UserInfo();
		userInfo.setUserId(item.getUserId());
		userInfo.setPetname(item.getPetname());
		userInfo.setPic(item.getPic());


		viewHolder.name.setText(username);
		imageUtil.getNetPicRound(viewHolder.ivIcon, item.getPic());
		// Sex 1 shows the male icon; any other value shows the female icon.
		viewHolder.ivSex.setImageResource(item.getSex()==1?R.drawable.male:R.drawable.female);


		viewHolder.llInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (type == 0){
					// The flag is stored on the model item itself, and all rows are rebound so the
					// tick follows it.
					item.setCheck(!item.isCheck());
					notifyDataSetChanged();
				}else {
					UserInfo userInfo = new UserInfo();
					userInfo.setUserId(item.getUserId());
					userInfo.setPetname(item.getPetname());
					userInfo.setPic(item.getPic());
					Action.toUserInfo(context, userInfo);
				}
			}
		});
		viewHolder.llInfo.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				if (listener!=null){
					listener.onItemLongClick(viewHolder.llInfo,i);
				}
				// Returning true consumes the long press, even when no listener is set.
				return true;
			}
		});
		viewHolder.ivIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Action.toUserInfo(context, userInfo);
					}
				});

		// The add icon is set on every bind because holders are reused. It shows only in selection
		// mode and only for checked items.
		if (type == 0){
			viewHolder.ivAdd.setImageResource(R.drawable.btn_ok);
			viewHolder.ivAdd.setVisibility(item.isCheck()?View.VISIBLE:View.GONE);
		}else{
			viewHolder.ivAdd.setVisibility(View.GONE);
		}

		// Both badges are hidden first so a reused holder keeps no earlier badge. vip 1 shows the
		// V badge, 2 shows the king badge, and any other value shows neither.
		viewHolder.ivVLogo.setVisibility(View.GONE);
		viewHolder.ivVLogoKing.setVisibility(View.GONE);
		switch (item.getVip()){
			case 1:
				// V认证
				viewHolder.ivVLogo.setVisibility(View.VISIBLE);
				break;
			case 2:
				viewHolder.ivVLogoKing.setVisibility(View.VISIBLE);
				break;
		}

	}

	protected class ViewHolder extends RecyclerView.ViewHolder
	{
		private LinearLayout llInfo;
		private ImageView ivIcon;
		private TextView name;
		private ImageView ivSex;
		private ImageView ivAdd;
		private ImageView ivVLogo;
		private ImageView ivVLogoKing;

		public ViewHolder(View view)
		{
			super(view);
			ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
			ivVLogo = (ImageView) view.findViewById(R.id.iv_v_logo);
			ivVLogoKing = (ImageView) view.findViewById(R.id.iv_v_logo_king);
			llInfo = (LinearLayout) view.findViewById(R.id.ll_info);
			name = (TextView) view.findViewById(R.id.name);
			ivSex = (ImageView) view.findViewById(R.id.iv_sex);
			ivAdd = (ImageView) view.findViewById(R.id.iv_add);

		}
	}

}

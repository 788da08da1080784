/*
 * Binds a list of UserInfo rows into friendlist_item views for a RecyclerView, showing name, round
 * avatar, sex icon, a V badge and a follow toggle. onCreateViewHolder inflates a row and
 * ViewHolder looks up its child views once; onBindViewHolder then fills them from mDatas and wires
 * taps on the info area and avatar to Action.toUserInfo. The follow toggle flips the list item's
 * isFollow flag in place and calls the activity's service helper, so the list objects themselves
 * carry the follow state shown on later binds. setList swaps the whole backing list and redraws
 * every row.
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
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.util.ImageUtil;

import java.util.List;

public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.ViewHolder> {
	private BaseActivity context;
	private LayoutInflater mInflater;
	private List<UserInfo> mDatas;
	private MyItemClickListener listener;
	ImageUtil imageUtil;
	/**
	 * List kind: 1 hides the follow button on every row; any other value leaves it to the per-user
	 * check in onBindViewHolder.
	 */
	private final int type;
	int index = -1;

	public FriendAdapter(BaseActivity context, List<UserInfo> datas,
			MyItemClickListener listener,int type) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.mDatas = datas;
		this.listener = listener;
		// One ImageUtil is built per adapter from the activity and reused for every row's avatar.
		imageUtil = new ImageUtil(context);
		this.type=type;
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	public void setList(List<UserInfo> datas) {
		this.mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = mInflater.inflate(R.layout.friendlist_item, viewGroup,
				false);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, int i) {
		final UserInfo item = mDatas.get(i);
		String username=item.getPetname();
		// A trimmed copy holding only id, pet name and picture is what both click handlers pass to
		// Action.toUserInfo, not the list item itself.
		final UserInfo userInfo=new UserInfo();
		userInfo.setUserId(item.getUserId());
		userInfo.setPetname(item.getPetname());
		userInfo.setPic(item.getPic());

		viewHolder.name.setText(username);
		imageUtil.getNetPicRound(viewHolder.ivIcon, item.getPic());
		viewHolder.ivSex.setImageResource(item.getSex()==1?R.drawable.male:R.drawable.female);
		viewHolder.llInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Action.toUserInfo(context, userInfo);
			}
		});
		viewHolder.ivIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Action.toUserInfo(context, userInfo);
			}
		});
		// no follow button for the current user or in list type 1
		if(item.getUserId() ==context.getAccount().getUserId()||type==1){
			// Both branches set visibility because a recycled holder keeps whatever state the
			// previous row left on it.
			viewHolder.ivAdd.setVisibility(View.GONE);
		}else{
			viewHolder.ivAdd.setVisibility(View.VISIBLE);
			// An isFollow of 1 shows the added icon; any other value shows the add icon.
			viewHolder.ivAdd.setImageResource(item.getIsFollow() == 1 ? R.drawable.attention_btn_added
					: R.drawable.attention_btn_add);
			viewHolder.ivAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Nothing happens unless context.loging() returns true; the flag is changed
					// before the icon is redrawn, so with isFollow 0 a tap sets 1, calls toCes and
					// shows attention_btn_added.
					if(context.loging()){
						if (item.getIsFollow() == 0) {// follow
							item.setIsFollow(1);
							context.getServiceHelper().toCes(item.getUserId());
							viewHolder.ivAdd
									.setImageResource(item.getIsFollow() == 1 ? R.drawable.attention_btn_added
											: R.drawable.attention_btn_add);
						} else {// unfollow
							item.setIsFollow(0);
							context.getServiceHelper().unCes(item.getUserId());
							viewHolder.ivAdd
									.setImageResource(item.getIsFollow() == 1 ? R.drawable.attention_btn_added
											: R.drawable.attention_btn_add);
						}
					}
					
				}
			});
		}

		// The badge is set both ways on every bind so a recycled row never keeps a badge from a
		// VIP user shown earlier.
		if (item.isVip())
			viewHolder.ivVLogo.setVisibility(View.VISIBLE);
		else
			viewHolder.ivVLogo.setVisibility(View.GONE);

	}

	protected class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView ivIcon;
		private ImageView ivVLogo;
		private LinearLayout llInfo;
		private TextView name;
		private ImageView ivSex,ivAdd;

		public ViewHolder(View itemView) {
			super(itemView);
			ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
			ivVLogo = (ImageView) itemView.findViewById(R.id.iv_v_logo);
			llInfo = (LinearLayout) itemView.findViewById(R.id.ll_info);
			name = (TextView) itemView.findViewById(R.id.name);
			ivSex = (ImageView) itemView.findViewById(R.id.iv_sex);
			ivAdd= (ImageView) itemView.findViewById(R.id.iv_add);
		}
	}
}

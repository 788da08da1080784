/*
 * Shows a list of GiftInfo records as notice_item rows, each with the sender's round avatar, a
 * cover picture, a formatted update time, a VIP badge and a line of the sender's petname followed
 * by the gift name. The list is held in mDatas and replaced as a whole by setList, which redraws
 * every row. For each row, onBindViewHolder copies the sender's fields into a new UserInfo. The
 * same object is given to the MySpan over the petname and to the avatar's click handler, which
 * passes it to Action.toUserInfo.
 */
package com.kk.trip.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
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
import com.kk.trip.util.MySpan;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class GiftListAdapter extends RecyclerView.Adapter<GiftListAdapter.ViewHolder> {
	/**
	 * Held by reference, not copied, so changes made to the caller's list reach the screen only
	 * after a notify call such as the one in setList.
	 */
	private List<GiftInfo> mDatas;
	private LayoutInflater mInflater;
	private BaseActivity context;
	int index = -1;
	private MyItemClickListener listener;
	ImageUtil imageUtil;
	public GiftListAdapter(BaseActivity activity, List<GiftInfo> datas,MyItemClickListener listener) {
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
		// Only the id, petname and picture of the sender are copied. The variable is final so the
		// anonymous click listener below can capture it.
		final UserInfo userInfo = new UserInfo();
		userInfo.setUserId(info.getUserId());
		userInfo.setPetname(info.getPetname());
		userInfo.setPic(info.getPic());
		
		// For petname "Amy" and gift name "Rose" this gives "Amy 送你一个Rose". A null petname is
		// concatenated as the text "null".
		String str = info.getPetname()+" 送你一个"+info.getName();
		SpannableString spannableString = new SpannableString(str);
		String username= info.getPetname();
		if (StringUtils.isNotBlank(username)) {
			// The petname always starts the string, so start is 0. For "Amy" the span covers
			// characters 0 to 3. A blank petname gets no span.
			int start = spannableString.toString().indexOf(username);
			spannableString.setSpan(new MySpan(context,username, 0, userInfo), start, start+username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		
		
		viewHolder.name.setText(spannableString);
		// LinkMovementMethod routes taps on the TextView to the clickable spans in its text;
		// without it a span over the name would not respond to taps.
		viewHolder.name.setMovementMethod(LinkMovementMethod.getInstance());
		viewHolder.time.setText(DateUtil.format(info.getUpdateTime()));
		
		imageUtil.getNetPicRound(viewHolder.ivIcon, info.getPic());
		imageUtil.getNetPic(viewHolder.pic, info.getCover());
		
		viewHolder.ivIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Action.toUserInfo(context, userInfo);
			}
		});
		
		// Rows are recycled, so both badges are hidden first. Otherwise a badge shown for an
		// earlier row would stay visible. VIP value 1 shows ivVLogo, value 2 shows ivVLogoKing,
		// and any other value shows no badge.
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

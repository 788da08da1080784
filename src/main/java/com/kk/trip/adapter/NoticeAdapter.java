/*
 * Renders notice entries as RecyclerView rows, each with a clickable user name followed by a tip,
 * an update time, emoticon-filtered content, a round avatar, a cover picture and a V badge. The
 * kind passed to the constructor decides, in ViewHolder, which of the picture and content views
 * are visible and, in the row click, whether the fragment activity opens. onBindViewHolder builds
 * a small UserInfo from the notice so the name span and the avatar open the same user page, while
 * a tap on the cover builds a VideoInfo and starts VideoInfoActivity.
 */
package com.kk.trip.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.aui.VideoInfoActivity;
import com.kk.trip.base.Action;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.BaseFragmentActivity;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.NoticeInfo;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.modle.bean.VideoInfo;
import com.kk.trip.util.DateUtil;
import com.kk.trip.util.ImageUtil;
import com.kk.trip.util.MySpan;
import com.kk.trip.util.SimpleCommonUtils;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.ViewHolder> {
	private BaseActivity context;
	private LayoutInflater mInflater;
	private List<NoticeInfo> mDatas;
	private MyItemClickListener listener;
	ImageUtil imageUtil;
	/**
	 * Notice kind: 402 hides the cover picture; 403 shows the content text and makes a row tap
	 * open the fragment activity; other values show the picture and hide the content.
	 */
	private final int type;
	int index = -1;

	public NoticeAdapter(BaseActivity context, List<NoticeInfo> datas,MyItemClickListener listener,int type) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.mDatas = datas;
		this.listener=listener;
		imageUtil=new ImageUtil(context);
		this.type=type;
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	public void setList(List<NoticeInfo> datas) {
		this.mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = mInflater.inflate(R.layout.notice_item, viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, int i) {
		final NoticeInfo item = mDatas.get(i);
		// The shown text is the name, a space and the tip, so name "abc" with tip "xyz" gives "abc
		// xyz", and the span below covers only characters 0 to 3.
		String petname = item.getPetname() + " " + item.getTip();
		SpannableString ss = new SpannableString(petname);
		String username=item.getPetname();
		final UserInfo userInfo=new UserInfo();
		userInfo.setUserId(item.getUserId());
		userInfo.setPetname(item.getPetname());
		userInfo.setPic(item.getPic());
		// make the user name clickable
		if (StringUtils.isNotBlank(username)) {
			// indexOf returns the first match, which is 0 here because the text begins with the
			// name; a blank name skips the span entirely.
			int star = ss.toString().indexOf(username);
			ss.setSpan(new MySpan(context, username,0,userInfo), star, star
							+ username.length(), 33);
		}
		viewHolder.name.setText(ss);
		// Without LinkMovementMethod the TextView would not pass taps on to the clickable span.
		viewHolder.name.setMovementMethod(LinkMovementMethod.getInstance());
		viewHolder.time.setText(DateUtil.format(item.getUpdateTime()));
		// Concatenating with an empty string means a null content arrives as the text "null"
		// rather than as null.
		SimpleCommonUtils.spannableEmoticonFilter(viewHolder.content, item.getContent() + "");
		imageUtil.getNetPicRound(viewHolder.ivIcon, item.getPic());
		imageUtil.getNetPic(viewHolder.pic, item.getCover());
		viewHolder.llInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only kind 403 reacts to a row tap: it starts BaseFragmentActivity with screen
				// code 7 under the "46456" key, plus the video id under "101" and the pet name
				// under "102".
				if(type==403){
					Intent intent = new Intent(context, BaseFragmentActivity.class);
					intent.putExtra("46456", 7);
					intent.putExtra("101", item.getVideoId());
					intent.putExtra("102", item.getPetname());
					context.startActivity(intent);
				}
			}
		});

		viewHolder.ivIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Action.toUserInfo(context, userInfo);
			}
		});

		viewHolder.pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only id, cover, picture, pet name and type are copied into the VideoInfo handed
				// to VideoInfoActivity under key "101".
				VideoInfo mVideoInfo=new VideoInfo();
				mVideoInfo.setVideoId(item.getVideoId());
				mVideoInfo.setCover(item.getCover());
				mVideoInfo.setPic(item.getPic());
				mVideoInfo.setPetname(item.getPetname());
				mVideoInfo.setType(item.getType());

				Intent intent=new Intent(context,VideoInfoActivity.class);
				intent.putExtra("101",mVideoInfo);
				context.startActivity(intent);
			}
		});

		if (item.isVip())
			viewHolder.ivVLogo.setVisibility(View.VISIBLE);
		else
			viewHolder.ivVLogo.setVisibility(View.GONE);
		
	}

	protected class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView ivIcon, ivVLogo, pic;
		private LinearLayout llInfo;
		private TextView name, time, content;

		public ViewHolder(View itemView) {
			super(itemView);
			ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
			ivVLogo = (ImageView) itemView.findViewById(R.id.iv_v_logo);
			llInfo = (LinearLayout) itemView.findViewById(R.id.ll_info);
			name = (TextView) itemView.findViewById(R.id.name);
			pic = (ImageView) itemView.findViewById(R.id.pic);
			time = (TextView) itemView.findViewById(R.id.time);
			content=(TextView) itemView.findViewById(R.id.content);
			// Visibility is decided once here because the kind field is final, so binds never need
			// to reset these two views.
			if(type==402)
				pic.setVisibility(View.GONE);
			else
				pic.setVisibility(View.VISIBLE);
			
			if(type==403)
				content.setVisibility(View.VISIBLE);
			else
				content.setVisibility(View.GONE);
		}
	}

}

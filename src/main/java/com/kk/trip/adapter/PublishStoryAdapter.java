/*
 * Lists StoryInfo entries with name and cover image for choosing a story while recording. A tap
 * shows the row's check mark, stores the story in the hosting RecorderActivity's mShotEffectInfo
 * and calls closeSotry, so the context given to the constructor must be a RecorderActivity or the
 * cast throws ClassCastException. setList swaps the list and redraws all rows.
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
import com.kk.trip.base.BaseActivity;
import com.kk.trip.modle.bean.StoryInfo;
import com.kk.trip.util.ImageUtil;

import java.util.List;

import me.ixnovik.shot.ui.RecorderActivity;

public class PublishStoryAdapter extends RecyclerView.Adapter<PublishStoryAdapter.ViewHolder> {
	private BaseActivity context;
	private LayoutInflater mInflater;
	private List<StoryInfo> mDatas;
	ImageUtil imageUtil;
	
	public PublishStoryAdapter(BaseActivity context, List<StoryInfo> datas) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.mDatas = datas;
		imageUtil=new ImageUtil(context);
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	public void setList(List<StoryInfo> datas) {
		this.mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = mInflater.inflate(R.layout.publishstory_item, viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, int i) {
		final StoryInfo item=mDatas.get(i);
		viewHolder.tvName.setText(item.getName());
		// The check mark is hidden on every bind, so a recycled row never carries over the mark of
		// a story tapped earlier.
		viewHolder.ivCheck.setVisibility(View.GONE);
		viewHolder.llInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mark is shown first and the story is stored before closeSotry is called, so
				// the selection is already on mShotEffectInfo when that call runs.
				viewHolder.ivCheck.setVisibility(View.VISIBLE);
				((RecorderActivity) context).mShotEffectInfo.setStoryInfo(item);
				((RecorderActivity) context).closeSotry();
			}
		});
		
		 // The cover is requested again on each bind, since the recycled view may still show the
		 // previous row's image.
		 imageUtil.getNetPic(viewHolder.pic, item.getCover());
	}

	protected class ViewHolder extends RecyclerView.ViewHolder {
		private LinearLayout llInfo;
		private ImageView pic,ivCheck;
		private TextView tvName;
		public ViewHolder(View itemView) {
			super(itemView);
			llInfo=(LinearLayout) itemView.findViewById(R.id.ll_info);
			pic=(ImageView) itemView.findViewById(R.id.pic);
			tvName = (TextView) itemView.findViewById(R.id.tv_name);
			ivCheck = (ImageView) itemView.findViewById(R.id.iv_check);
		}
	}

}

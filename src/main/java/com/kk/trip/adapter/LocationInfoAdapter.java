/*
 * Shows a list of VideoList items in a RecyclerView, picking one of two row layouts by each item's
 * video type. getItemViewType reads that type, onCreateViewHolder maps it to a layout, and binding
 * is handed wholly to the VideoViewHolder superclass through the nested ViewHolder. setList
 * replaces the backing list and redraws all rows.
 */
package com.kk.trip.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.VideoList;
import com.kk.trip.util.ImageUtil;

import java.util.List;

public class LocationInfoAdapter extends RecyclerView.Adapter<LocationInfoAdapter.ViewHolder>{
	private BaseActivity context;
	private LayoutInflater mInflater;
	private List<VideoList> mDatas;
	private MyItemClickListener listener;
	ImageUtil imageUtil;
	public int index=-2;
	private int total;

	public LocationInfoAdapter(BaseActivity context, List<VideoList> datas,MyItemClickListener listener) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.mDatas = datas;
		this.listener=listener;
		imageUtil=new ImageUtil(context);
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	public void setList(List<VideoList> datas) {
		this.mDatas = datas;
		notifyDataSetChanged();
	}
	@Override
	public int getItemViewType(int position) {
		// Positions outside the list fall back to the default view type instead of indexing
		// mDatas, which would throw IndexOutOfBoundsException.
		if (position < 0 || position >= getItemCount()) {
			return super.getItemViewType(position);
		}
		VideoList videoList = mDatas.get(position);
		// Each item's getVideoInfo() has to be non-null here, since its type is read directly.
		return videoList.getVideoInfo().getType();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		// Type 0 picks locationinfo_item_v and every other value locationinfo_item_h; with no
		// parent passed, the root's XML layout params are not applied.
		View view = mInflater.inflate(type==0?R.layout.locationinfo_item_v:R.layout.locationinfo_item_h, null);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, int i) {
		viewHolder.onBindViewHolder(i, mDatas.get(i), imageUtil, listener, context);
	}	
	
	public class ViewHolder extends VideoViewHolder {

		public ViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void onBindViewHolder(int i, Object itemO, ImageUtil imageUtil, MyItemClickListener listener,
				BaseActivity context) {
			super.onBindViewHolder(i, itemO, imageUtil, listener, context);
		}

	}

}

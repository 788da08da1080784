/*
 * Lists LocationInfo entries by location name and city for choosing a location while recording.
 * Tapping a row stores that item on the hosting RecorderActivity and calls its closeLocation, so
 * the adapter has to be given a RecorderActivity as context; any other BaseActivity makes the cast
 * throw ClassCastException on tap. setList swaps the backing list and redraws every row.
 */
package com.kk.trip.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.modle.bean.LocationInfo;
import com.kk.trip.util.ImageUtil;

import java.util.List;

import me.ixnovik.shot.ui.RecorderActivity;

public class PublishLocationAdapter extends RecyclerView.Adapter<PublishLocationAdapter.ViewHolder> {
	private BaseActivity context;
	private LayoutInflater mInflater;
	private List<LocationInfo> mDatas;
	ImageUtil imageUtil;

	public PublishLocationAdapter(BaseActivity context, List<LocationInfo> datas) {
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

	public void setList(List<LocationInfo> datas) {
		this.mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = mInflater.inflate(R.layout.publishlocation_item, viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, int i) {
		final LocationInfo item=mDatas.get(i);
		viewHolder.tvName.setText(item.getLocation());
		viewHolder.tvCity.setText(item.getCity());
	
		// The item is assigned before closeLocation is called, so the chosen location is already
		// set on the activity when that call runs.
		viewHolder.llInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((RecorderActivity) context).mLocationInfo =item;
				((RecorderActivity) context).closeLocation();
			}
		});
		
	}

	protected class ViewHolder extends RecyclerView.ViewHolder {
		private LinearLayout llInfo;
		private TextView tvName,tvCity;
		public ViewHolder(View itemView) {
			super(itemView);
			llInfo=(LinearLayout) itemView.findViewById(R.id.ll_info);
			tvName = (TextView) itemView.findViewById(R.id.tv_name);
			tvCity = (TextView) itemView.findViewById(R.id.tv_city);
		}
	}

}

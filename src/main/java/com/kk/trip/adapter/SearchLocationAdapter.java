/*
 * Shows LocationList search results, each row with its name and a formatted video count. Tapping a
 * row opens BaseFragmentActivity with screen code 10 under the "46456" key and, under "101", a
 * LocationInfo built from the tapped item. setList replaces the backing list and redraws every
 * row.
 */
package com.kk.trip.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.BaseFragmentActivity;
import com.kk.trip.modle.bean.LocationInfo;
import com.kk.trip.modle.bean.LocationList;
import com.kk.trip.util.Util;

import java.util.List;

public class SearchLocationAdapter extends RecyclerView.Adapter<SearchLocationAdapter.ViewHolder>{
	private BaseActivity context;
	private LayoutInflater mInflater;
	private List<LocationList> mDatas;
	int index=-1;

	public SearchLocationAdapter(BaseActivity context, List<LocationList> datas) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.mDatas = datas;
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	public void setList(List<LocationList> datas) {
		this.mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = mInflater.inflate(R.layout.searchlocation_item, viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, int i) {
		final LocationList item=mDatas.get(i);
		viewHolder.name.setText(item.getName());
		viewHolder.llInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BaseFragmentActivity.class);
				intent.putExtra("46456", 10);
				// The row's LocationList passes through the LocationInfo constructor, so the next
				// screen receives a LocationInfo rather than the search item itself.
				intent.putExtra("101", new LocationInfo(item));
				context.startActivity(intent);
			}
		});
		// The totalvideo string serves as a String.format pattern filled with the item's video
		// count; a pattern with one integer placeholder and a count of 12 yields that text with 12
		// in its place.
		viewHolder.total.setText(String.format(Util.getString(context,R.string.totalvideo), item.getVideoCount()));
	}

	protected class ViewHolder extends RecyclerView.ViewHolder {
		private LinearLayout llInfo;
		private TextView name,total;
		public ViewHolder(View itemView) {
			super(itemView);
			llInfo=(LinearLayout) itemView.findViewById(R.id.ll_info);
			name = (TextView) itemView.findViewById(R.id.name);
			total=(TextView) itemView.findViewById(R.id.total);
		}
	}

}

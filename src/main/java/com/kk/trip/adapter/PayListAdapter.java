/*
 * Lists PayInfo records, showing an amount and a pay time in each row, and adds one footer row
 * after them. getItemViewType returns 0 for data rows and 1 for the footer. onCreateViewHolder
 * picks the layout from that type, and onBindViewHolder repeats the same position check to cast to
 * the matching holder. A tap on the footer's tv_fqa builds a PopConfirmSingle with a fixed help
 * message.
 */
package com.kk.trip.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.PayInfo;
import com.kk.trip.pop.PopConfirmSingle;
import com.kk.trip.util.ImageUtil;

import java.util.List;

public class PayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<PayInfo> mDatas;
	private LayoutInflater mInflater;
	private BaseActivity context;
	int index = -1;
	private MyItemClickListener listener;
	ImageUtil imageUtil;
	public PayListAdapter(BaseActivity activity, List<PayInfo> datas,MyItemClickListener listener) {
		context=activity;
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
		this.listener = listener;
		imageUtil = new ImageUtil(activity);
	}

	@Override
	public int getItemCount() {
		// The count is the data size plus one. For 3 records the count is 4, and position 3 is the
		// footer. An empty list still shows the footer alone.
		return mDatas.size()+1;
	}

	public void setList(List<PayInfo> datas) {
		this.mDatas = datas;
		notifyDataSetChanged();
	}

	// the extra last row is the footer
	@Override
	public int getItemViewType(int position) {
		// For 3 records, positions 0 to 2 give type 0 and position 3 gives type 1.
		return position < mDatas.size() ? 0 : 1;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder holder = null;
		// Any type other than 0 gets the footer layout. This relies on getItemViewType returning
		// only 0 or 1.
		if (viewType == 0) {
			View view = mInflater.inflate(R.layout.paylist_item, viewGroup, false);
			holder = new ViewHolder(view);
		} else {
			View view = mInflater.inflate(R.layout.fragment_list_bottom, viewGroup, false);
			holder = new LastViewHolder(view);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder mviewHolder, int position) {
		
		
		// The same test as getItemViewType, so the casts below match the holder made for that
		// type.
		if (position <mDatas.size()) {
			ViewHolder viewHolder=(ViewHolder)mviewHolder;
			PayInfo info = mDatas.get(position);
			
			// Appending an empty string turns the value into text, so setText treats it as
			// characters.
			viewHolder.tvMoney.setText(info.getMoney()+"");
			viewHolder.tvTime.setText(info.getPayTime());
			
		} else {
			LastViewHolder viewHolder=(LastViewHolder)mviewHolder;
			// The listener is attached again on each bind of the footer; each new listener
			// replaces the one before.
			viewHolder.tvFqa.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new PopConfirmSingle(context, "若充值24小时后钻石仍未到账或其他充值问题，请联系官方微信号：example_support", null);
				}
			});
		}
		
		
		
		
	}

	protected class ViewHolder extends RecyclerView.ViewHolder {
		private TextView tvMoney;
		private TextView tvTime;
		
		public ViewHolder(View view) {
			super(view);
			tvMoney = (TextView) view.findViewById(R.id.tv_money);
			tvTime = (TextView) view.findViewById(R.id.tv_time);
		}
	}
	
	protected class LastViewHolder extends RecyclerView.ViewHolder {
		private TextView tvFqa;
		public LastViewHolder(View view) {
			super(view);
			tvFqa = (TextView) view.findViewById(R.id.tv_fqa);
		}
	}

	

}

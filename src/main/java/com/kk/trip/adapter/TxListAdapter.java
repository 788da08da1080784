/*
 * Lists TxBean records, showing a payment number, an amount and an update time in each row, and
 * adds one footer row after them. The view type is 0 for records and 1 for the footer, and
 * creation and binding both branch on it, so each holder is cast to its own class. Tapping the
 * footer's tv_fqa builds a PopConfirmSingle with a fixed help message. setList replaces the whole
 * list and redraws every row.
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
import com.kk.trip.modle.bean.TxBean;
import com.kk.trip.pop.PopConfirmSingle;
import com.kk.trip.util.ImageUtil;

import java.util.List;

public class TxListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<TxBean> mDatas;
	private LayoutInflater mInflater;
	private BaseActivity context;
	int index = -1;
	private MyItemClickListener listener;
	ImageUtil imageUtil;
	public TxListAdapter(BaseActivity activity, List<TxBean> datas,MyItemClickListener listener) {
		context=activity;
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
		this.listener = listener;
		imageUtil = new ImageUtil(activity);
	}

	@Override
	public int getItemCount() {
		// One row more than the data. For 2 records the count is 3, and an empty list shows just
		// the footer.
		return mDatas.size()+1;
	}

	public void setList(List<TxBean> datas) {
		this.mDatas = datas;
		notifyDataSetChanged();
	}

	// the extra last row is the footer
	@Override
	public int getItemViewType(int position) {
		// For 2 records, positions 0 and 1 are type 0 and position 2 is type 1.
		return position < mDatas.size() ? 0 : 1;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder holder = null;
		// Only type 0 gets txlist_item; every other type gets the shared list footer.
		if (viewType == 0) {
			View view = mInflater.inflate(R.layout.txlist_item, viewGroup, false);
			holder = new ViewHolder(view);
		} else {
			View view = mInflater.inflate(R.layout.fragment_list_bottom, viewGroup, false);
			holder = new LastViewHolder(view);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder mviewHolder, int position) {
		
		
		// This must match getItemViewType, or a holder would be cast to the wrong class.
		if (position <mDatas.size()) {
			ViewHolder viewHolder=(ViewHolder)mviewHolder;
			TxBean info = mDatas.get(position);
			
			// Each value is concatenated with an empty string so setText gets characters. A null
			// field is shown as the text "null".
			viewHolder.tvOrderno.setText(info.getPaymentNo()+"");
			viewHolder.tvMoney.setText(info.getMoney()+"");
			// The update time is printed as it is, without the DateUtil formatting used in the
			// gift lists.
			viewHolder.tvTime.setText(info.getUpdateTime()+"");
			
		} else {
			LastViewHolder viewHolder=(LastViewHolder)mviewHolder;
			// The footer's listener is set again on each bind; the newest one replaces the old.
			viewHolder.tvFqa.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new PopConfirmSingle(context, "若提现24小时后钱款仍未到账或其他提现问题，请联系官方微信号：example_support", null);
				}
			});
		}
		
		
		
		
	}

	protected class ViewHolder extends RecyclerView.ViewHolder {
		private TextView tvOrderno;
		private TextView tvMoney;
		private TextView tvTime;
		
		public ViewHolder(View view) {
			super(view);
			tvOrderno = (TextView) view.findViewById(R.id.tv_orderno);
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

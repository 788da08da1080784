/*
 * Lists RechargeBean offers, each row showing a diamond amount and a price button, and adds one
 * footer row at the end. The view type is 0 for offers and 1 for the footer, and creation and
 * binding both branch on it. Tapping an offer's button starts BaseFragmentActivity with an Intent
 * that carries the chosen RechargeBean. Tapping the footer's tv_fqa hands sA an Intent for
 * WebViewActivity carrying a page address and the text of R.string.fqa.
 */
package com.kk.trip.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.BaseFragmentActivity;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.RechargeBean;
import com.kk.trip.util.ImageUtil;
import com.kk.trip.util.Util;
import com.kk.trip.webview.WebViewActivity;

import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<RechargeBean> mDatas;
	private LayoutInflater mInflater;
	private BaseActivity context;
	int index = -1;
	private MyItemClickListener listener;
	ImageUtil imageUtil;
	public RechargeAdapter(BaseActivity activity, List<RechargeBean> datas,MyItemClickListener listener) {
		context=activity;
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
		this.listener = listener;
		imageUtil = new ImageUtil(activity);
	}

	@Override
	public int getItemCount() {
		// One extra row for the footer. For 5 offers the count is 6, and an empty list shows only
		// the footer.
		return mDatas.size()+1;
	}

	public void setList(List<RechargeBean> datas) {
		this.mDatas = datas;
		notifyDataSetChanged();
	}

	// the extra last row is the footer
	@Override
	public int getItemViewType(int position) {
		// For 5 offers, positions 0 to 4 are type 0 and position 5 is type 1.
		return position < mDatas.size() ? 0 : 1;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder holder = null;
		if (viewType == 0) {
			View view = mInflater.inflate(R.layout.recharge_item, viewGroup, false);
			holder = new ViewHolder(view);
		} else {
			View view = mInflater.inflate(R.layout.fragment_moneyaccount_bottom, viewGroup, false);
			holder = new LastViewHolder(view);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder mviewHolder, int position) {
		
		
		if (position <mDatas.size()) {
			ViewHolder viewHolder=(ViewHolder)mviewHolder;
			// final so the click listener can capture this row's bean. Each bind attaches a
			// listener holding the bean for the current position.
			final RechargeBean info = mDatas.get(position);
			
			// The empty-string concatenation turns the diamond value into text, so setText treats
			// it as characters.
			viewHolder.tvMoney.setText(info.getDiamond()+"");
			// The price is shown on the button itself, after a yen sign and a space, so a price of
			// 6 reads "￥ 6".
			viewHolder.ibInputOk.setText("￥ "+info.getPrice());
			
			viewHolder.ibInputOk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The Intent carries an int extra under key "46456" and the bean under key
					// "101". The bean is put into an Intent extra, so RechargeBean must be
					// storable as one.
					Intent intent=new Intent(context, BaseFragmentActivity.class);
					intent.putExtra("46456", 24);
					intent.putExtra("101", info);
					context.startActivity(intent);
				}
			});
			
			
		} else {
			LastViewHolder viewHolder=(LastViewHolder)mviewHolder;
			viewHolder.tvFqa.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Under key "101" the Intent holds a page address, and under key "102" it
					// holds the R.string.fqa text, read through Util.getString.
					context.sA(new Intent(context,WebViewActivity.class).putExtra("101", "http://www.travel-app.example/czquestion.html").putExtra("102", Util.getString(context, R.string.fqa)));
					
				}
			});
		}
		
		
		
		
	}

	protected class ViewHolder extends RecyclerView.ViewHolder {
		private TextView tvMoney;
		private Button ibInputOk;
		
		public ViewHolder(View view) {
			super(view);
			tvMoney = (TextView) view.findViewById(R.id.tv_money);
			ibInputOk = (Button) view.findViewById(R.id.ib_input_ok);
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

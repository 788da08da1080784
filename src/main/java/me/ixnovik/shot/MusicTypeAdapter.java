/*
 * Shows music categories as a single-selection list. The selected row is rendered with a separate
 * "check" layout chosen through the view type. A tap moves the selection and notifies the item
 * click listener.
 */
package me.ixnovik.shot;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.MusicType;

import java.util.List;

public class MusicTypeAdapter extends
		RecyclerView.Adapter<MusicTypeAdapter.ViewHolder> {
	/**
	 * Selected position; row 0 starts selected.
	 */
	int index = 0;
	private LayoutInflater mInflater;
	private List<MusicType> mDatas;
	private MyItemClickListener listener;

	public MusicTypeAdapter(Context context, List<MusicType> mDatas,
			MyItemClickListener listener) {
		mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	public void setList(List<MusicType> mDatas) {
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// View type 1 marks the selected row, so onCreateViewHolder inflates the checked layout
		// for it.
		return position == index && position != -1 ? 1 : 0;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
		View view = mInflater.inflate(
				i == 0 ? R.layout.music_type_item : R.layout.music_type_item_check,
				viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		private TextView tvText;
		public ViewHolder(View view) {
			super(view);
			tvText = (TextView) view.findViewById(R.id.tv_text);
		}
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int i) {
		final MusicType item = mDatas.get(i);
		viewHolder.tvText.setText("" + item.getName());
		viewHolder.tvText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (index != i) {
					// Both the old and new rows are refreshed so their view types swap. For
					// example, with index 0, a tap on row 3 rebinds row 0 as plain and row 3 as
					// checked.
					notifyItemChanged(index);
					index = i;
					notifyItemChanged(index);
					// The listener fires only when the selection actually changes.
					listener.onItemClick(v, i);
				}
			}
		});
	}
}

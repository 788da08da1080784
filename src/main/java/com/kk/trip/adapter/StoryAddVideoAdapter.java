/*
 * Feeds a RecyclerView of VideoList entries in which each row can be tapped to toggle its selected
 * state. The video type of each entry picks one of two row layouts. The shared VideoViewHolder
 * binding fills in the common content before this holder adds the selection overlay. The selection
 * lives in each VideoList's own flag, so it survives recycling and shows on the objects the caller
 * passed in.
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

public class StoryAddVideoAdapter extends RecyclerView.Adapter<StoryAddVideoAdapter.ViewHolder> {
    private List<VideoList> mDatas;
    private int total;
    private MyItemClickListener listener;
    ImageUtil imageUtil;
    private BaseActivity context;
    private LayoutInflater mInflater;
    public int index = -2;

    public StoryAddVideoAdapter(BaseActivity context, List<VideoList> mDatas, MyItemClickListener listener) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.listener = listener;
        imageUtil = new ImageUtil(context);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Stores the given list by reference, so later flag toggles change the caller's VideoList
     * objects; notifyDataSetChanged then rebinds every row.
     */
    public void setList(List<VideoList> list) {
        this.mDatas = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the entry's VideoInfo: type 0 gives storyadd_item_v in
        // onCreateViewHolder, and any other value gives storyadd_item_h. Positions outside
        // 0..size-1 fall back to the default type, which is 0.
        if (position >= 0 && position < getItemCount()) {
            return mDatas.get(position).getVideoInfo().getType();
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public StoryAddVideoAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = mInflater.inflate(viewType == 0 ? R.layout.storyadd_item_v : R.layout.storyadd_item_h, null);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(StoryAddVideoAdapter.ViewHolder viewHolder, int position) {
        viewHolder.onBindViewHolder(position, mDatas.get(position), imageUtil, listener, context);
    }

    public class ViewHolder extends VideoViewHolder {
        View iv_img_bg;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_img_bg = itemView.findViewById(R.id.iv_img_bg);
        }

        public void onBindViewHolder(final int position, Object obj,
                                     ImageUtil imageUtil, MyItemClickListener listener,
                                     BaseActivity context) {
            super.onBindViewHolder(position, obj, imageUtil, listener, context);
            final VideoList item = (VideoList) obj;
            // Set on every bind so a recycled row does not keep the overlay of the entry it showed
            // before.
            iv_img_bg.setVisibility(item.isFlag() ? View.VISIBLE : View.GONE);
            iv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the flag on the list's own object, then updates the overlay at once
                    // without a rebind.
                    item.setFlag(!item.isFlag());
                    iv_img_bg.setVisibility(item.isFlag() ? View.VISIBLE : View.GONE);
                }
            });
        }
    }
}

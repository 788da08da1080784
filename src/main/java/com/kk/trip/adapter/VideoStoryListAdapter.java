/*
 * Shows a list of videos or stories, chosen by the mode in `type`. Mode 0 shows video items, and
 * each item's video-info type picks a plain or a scrolling layout. Any other mode shows story
 * items, and on page 0 it adds one extra last slot with its own layout. Binding is handed to the
 * holder's own onBindViewHolder along with the item, the shared ImageUtil, the click listener and
 * the activity.
 */
package com.kk.trip.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.BaseViewHolder;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.VideoList;
import com.kk.trip.util.ImageUtil;

import java.util.List;

public class VideoStoryListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

	private LayoutInflater mInflater;
	private List<?> mDatas;
	private MyItemClickListener listener;
	/**
	 * onCreateViewHolder checks the literals 0–3 as well as these names, so these values must not
	 * change.
	 */
	final int videonormal = 0;
	final int videoscroll = 1;
	final int storynomal=2;
	final int storylast=3;
	ImageUtil imageUtil;
	private final int page;
	private BaseActivity context;
	int index=-1;

	public VideoStoryListAdapter(BaseActivity context, List<?> datas, MyItemClickListener listener, int page) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
		this.listener = listener;
		imageUtil = new ImageUtil(context);
		this.page = page;
	}

	public VideoStoryListAdapter(BaseActivity context, List<VideoList> datas, MyItemClickListener listener) {
		this(context, datas, listener, 0);
	}

	/**
	 * 0 means video mode and any other value means story mode; setType does not refresh the list,
	 * so call setList or a notify method after it.
	 */
	private int type = 0;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}


	@Override
	public int getItemCount() {
		// Example: with 4 items, type 1 and page 0 the count is 5; with page 1 it stays 4.
		int ii = mDatas.size();
		// story mode on the first page gets an extra trailing item
		if (page == 0) {
			if (type != 0) {	
				ii ++;
			}
		}
		return ii;
	}

	public void setList(List<?> datas) {
		this.mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		if (type==0) {
			if (getItemCount() > 0 && position >= 0 && position < getItemCount()) {
				// Video mode casts every item to VideoList, so the list must hold only VideoList
				// objects.
				if (((VideoList) mDatas.get(position)).getVideoInfo().getType() == 0) {
					return videonormal;
				}
				return videoscroll;
			}
		}else {
			if (getItemCount() > 0 && position >= 0 && position < getItemCount()) {
				// Example: 3 stories on page 0 give a count of 4, so position 3 is the extra slot
				// and gets the storylast layout.
				if (position==getItemCount()-1&&page==0) {
					return storylast;
				}else{
					return storynomal;
				}
			}
		}
		// Out-of-range positions fall through to the default type.
		return super.getItemViewType(position);
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		if (viewType == videonormal|| viewType == videoscroll) {
			View view = mInflater.inflate((viewType == 0) ? R.layout.videolist_item
					:R.layout.videolist_item_scroll, viewGroup, false);
			if (viewType == 1) {
				return new ParallaxVideoViewHolder(view);
			} else
				return new VideoViewHolder(view);
		} else {
				View view = mInflater.inflate((viewType==2)?R.layout.story_item:
					R.layout.userinfo_newstory, 
					viewGroup, false);
				if (viewType==3) {
					return new LastStoryViewHolder(view);
				}else
				return new StoryViewHolder(view);
		}	
	}

	@Override
	public void onBindViewHolder(BaseViewHolder viewHolder, int i) {
		// The extra story slot lies past the end of the list, so its holder is bound with a null
		// item.
		viewHolder.onBindViewHolder(i, i >= mDatas.size() ? null : mDatas.get(i), imageUtil, listener, context);
	}
}

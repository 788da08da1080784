/*
 * Shows the chosen clips as a paged horizontal list and lets the user trim the current clip with
 * an EffectVideoScorllView, then confirm, add or delete clips. setFiles and setId must be called
 * before the fragment is shown. files is the same list object FragmentImport passes in and edits
 * in type 1. Page changes reload the trim view with the new clip's time, start and offset, and
 * cursor moves write start and offset back into that MediaHolder. On confirm, the summed offsets
 * must be at most 300000 before the list goes to ShotActivity.toImport or back as an OK result
 * under "shot_media".
 */
package me.ixnovik.shot.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.util.Util;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator;
import com.waynell.videolist.visibility.items.ListItem;
import com.waynell.videolist.visibility.scroll.ItemsProvider;
import com.waynell.videolist.visibility.scroll.RecyclerViewItemPositionGetter;

import java.util.ArrayList;

public final class FragmentImportDetail extends BaseFragment implements
		View.OnClickListener, EffectVideoScorllView.OnCursorChangedListener ,VideoViewHolder.VideoHolderListener{
	ArrayList<MediaHolder> files;
	RecyclerViewPager mRecyclerView;
	MyAdapter mAdapter;
	EffectVideoScorllView evs_view;

	@Override
	public int getLayout() {
		return R.layout.shot_effect_import_detail;
	}

	/**
	 * Orientation code computed by FragmentImport.getStatu and passed on to toImport.
	 */
	int rota;
    RecorderActivity uictx;
	public FragmentImportDetail setId( final int rota) {
		this.rota = rota;
		return this;
	}

	/**
	 * Stops the current row's video, ignoring any failure such as no attached row, then drops the
	 * adapter so later setFiles calls skip the notify.
	 */
	@Override
	public void release() {
		if (mAdapter != null) {
			try {
				getViewHolder().getVideoView().toStop();
			} catch (Exception e) {
			}
			mAdapter = null;
		}
	}

	public FragmentImportDetail setFiles(ArrayList<MediaHolder> files) {
		this.files = files;
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		return this;
	}

	@Override
	public void initData() {
		super.initData();
		uictx = (RecorderActivity) mActivity;
		view.findViewById(R.id.action_up).setOnClickListener(this);
		view.findViewById(R.id.action_next).setOnClickListener(this);
		mRecyclerView = (RecyclerViewPager) view
				.findViewById(R.id.id_recyclerview_horizontal);
		mRecyclerView.setHasFixedSize(true);

		// Side padding depends on the orientation already requested, so neighbouring pages peek in
		// by different amounts.
		if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			mRecyclerView.setPadding(Util.dip2px(mContext, 80), 0,
					Util.dip2px(mContext, 120), 0);
		} else {
			mRecyclerView.setPadding(Util.dip2px(mContext, 20), 0,
					Util.dip2px(mContext, 60), 0);
		}
		LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		layoutManager.setAutoMeasureEnabled(true);
		mAdapter = new MyAdapter(files);
		// The calculator asks MyAdapter for attached rows and tracks which one is active while
		// scrolling; its scroll callback reads mScrollState, set by the listener below.
		mCalculator = new SingleListViewItemActiveCalculator(mAdapter,
				new RecyclerViewItemPositionGetter(layoutManager,
						mRecyclerView));
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView
				.addOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx,
							int dy) {
						mCalculator.onScrolled(mScrollState, true);
					}

					@Override
					public void onScrollStateChanged(
							RecyclerView recyclerView, int newState) {
						mScrollState = newState;
						// newState 0 is RecyclerView.SCROLL_STATE_IDLE; the idle pass is skipped
						// for an empty list.
						if (newState == 0 && mAdapter.getItemCount() > 0) {
							mCalculator.onScrollStateIdle();
						}

					}
				});
		mRecyclerView
				.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
					@Override
					public void OnPageChanged(int oldPosition, int newPosition) {
						evs_view.setMaxValue(
								files.get(newPosition).getTime(),
								files.get(newPosition).getStart(),
								files.get(newPosition).getOffset());
					}
				});
		// The trim view is created only when there is at least one clip, and it starts from the
		// first clip.
		if (files.size() > 0) {
			evs_view = new EffectVideoScorllView(mActivity, this, files
					.get(0).getTime(), files.get(0).getStart(), files.get(0)
					.getOffset());
			FrameLayout.LayoutParams evslayout = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			((FrameLayout) view.findViewById(R.id.fl_seek)).addView(evs_view,
					evslayout);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_next:
			// Confirm requires at least one clip and summed offsets no greater than 300000, the
			// same limit FragmentImport uses.
			if (files.size() <= 0) {
				mActivity.showTipDialog(R.string.checkone);
				return;
			}

			int totaltime = 0;
			for (int i = 0; i < files.size(); i++) {
				totaltime += files.get(i).getOffset();
			}
			if (totaltime > 300000) {
				mActivity.showTipDialog(R.string.checktimemax);
				return;
			}
			// Stops playback before the screen is left.
			release();
			if (mActivity instanceof ShotActivity) {
				((ShotActivity) mActivity).toImport(files,rota);
			} else {
				Intent intent = new Intent();
				intent.putExtra("shot_media", files);
				this.mActivity.setResult(Activity.RESULT_OK, intent);
				this.mActivity.finish();
			}

			break;
		case R.id.action_up:
			onBackPressed();
			break;
		}
	}

	@Override
	public boolean onBackPressed() {
		release();
		if (mActivity instanceof ShotActivity
				&& ((ShotActivity) mActivity).isFix) {
			((ShotActivity) mActivity).closeImport();
		} else {
			uictx.toReplace(new FragmentImport().setType(0, 0, null));
		}

		return false;
	}

	@Override
	public int getTotalTime() {
		int totaltime = 0;
		for (int i = 0; i < files.size(); i++) {
			totaltime += files.get(i).getOffset();
		}
		return totaltime;
	}

	@Override
	public void onCursorChanged(int start, int offset, int showIndex,
			boolean change) {
		files.get(mRecyclerView.getCurrentPosition()).setStart(start);
		files.get(mRecyclerView.getCurrentPosition()).setOffset(offset);
		if (change) {
			try {
				getViewHolder().setTime(getTotalTime(), mContext);
				getViewHolder().getVideoView().seekTo(start, offset);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Maps the current page to an attached child: the first child for page 0, the last child for
	 * the final page, and child 1 otherwise. Example: with 5 clips on page 2, child 1 is used.
	 * Throws when that child is absent.
	 */
	public VideoViewHolder getViewHolder() throws Exception {
		View view = null;
		if (mRecyclerView.getCurrentPosition() == 0
				|| mRecyclerView.getCurrentPosition() == files.size() - 1) {
			if (mRecyclerView.getCurrentPosition() == 0)
				view = mRecyclerView.getChildAt(0);
			else if (mRecyclerView.getCurrentPosition() == files.size() - 1)
				view = mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1);
		} else
			view = mRecyclerView.getChildAt(1);

		if (view == null) {
			throw new NullPointerException("");
		}
		VideoViewHolder viewHolder = (VideoViewHolder) mRecyclerView
				.getChildViewHolder(view);

		return viewHolder;
	}

	private SingleListViewItemActiveCalculator mCalculator;
	/**
	 * A null list becomes an empty one. The last row uses view type 1 and its own layout, and each
	 * layout switches to its landscape variant when the activity is landscape.
	 */
	private class MyAdapter extends RecyclerView.Adapter<VideoViewHolder>
			implements ItemsProvider {
		private ArrayList<MediaHolder> mListItems;

		public MyAdapter(ArrayList<MediaHolder> mListItems) {
			this.mListItems = (mListItems == null ? new ArrayList<MediaHolder>()
					: mListItems);
		}
		public void setList(ArrayList<MediaHolder> mListItems){
			this.mListItems=mListItems;
			notifyDataSetChanged();
		}
		@Override
		public VideoViewHolder onCreateViewHolder(ViewGroup parent,
												  int viewType) {
			View view = null;
			if (viewType == 0) {
				int id;
				if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					id = R.layout.shot_effect_import_detail_item_v;
				} else {
					id = R.layout.shot_effect_import_detail_item;
				}
				view = LayoutInflater.from(parent.getContext()).inflate(id,
						parent, false);
			} else {
				int id;
				if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					id = R.layout.shot_effect_import_detail_item_last_v;
				} else {
					id = R.layout.shot_effect_import_detail_item_last;
				}
				view = LayoutInflater.from(parent.getContext()).inflate(id,
						parent, false);
			}
			return new VideoViewHolder(view);
		}


		@Override
		public void onBindViewHolder(VideoViewHolder holder,
									 final int position) {
			MediaHolder baseItem = mListItems.get(position);
			// Each bound row reports seeks and add or delete actions back to this fragment.
			holder.setVideoSeekListener(FragmentImportDetail.this);
			holder.onBind(position, baseItem, mListItems.size());

		}

		@Override
		public int getItemCount() {
			return mListItems.size();
		}

		@Override
		public int getItemViewType(int position) {
			if (position == getItemCount() - 1) {
				return 1;
			} else {
				return 0;
			}
		}

		@Override
		public ListItem getListItem(int position) {
			RecyclerView.ViewHolder holder = mRecyclerView
					.findViewHolderForAdapterPosition(position);
			return holder instanceof ListItem ? (ListItem) holder : null;
		}

		@Override
		public int listItemSize() {
			return getItemCount();
		}
	}

	private int mScrollState;

	@Override
	public BaseActivity getmContext() {
		return uictx;
	}

	@Override
	public void videoSeek(final int seek, int positon) {
		if (positon== mRecyclerView.getCurrentPosition()) {
			mActivity.post(new Runnable() {
				@Override
				public void run() {
					evs_view.setSeek(seek);
				}
			});
		}

	}

	@Override
	public void addVideo(int position) {
		uictx.toReplace(new FragmentImport().setType(1, position, files));
	}

	@Override
	public void deleteVideo(int position) {
		files.remove(position);
		if (files.size() <= 0) {
			onBackPressed();
		} else {
			mAdapter.setList(files);
           if(position-1>=0) {
			   mRecyclerView.scrollToPosition(position-1);
		   }else if(position<files.size()){
			   mRecyclerView.scrollToPosition(position);
			   evs_view.setMaxValue(files.get(position).getTime(), files.get(position).getStart(), files.get(position).getOffset());
         }
		}
	}

	@Override
	public void onMyPause() {
		super.onMyPause();
		try {
			getViewHolder().jump();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

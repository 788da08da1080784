/*
 * Lets the user pick videos and photos from two list pages in a ViewPager, keeps the picks in
 * checkFiles, shows them in a horizontal strip, and forwards them on confirm. FragmentImportList
 * pages report taps through haveData, which toggles a MediaHolder in checkFiles and refreshes both
 * the page row and the strip; the strip's remove button goes through removeData. In type 0 a
 * confirmed set goes straight to import when its summed offsets are at most 300000, and to
 * FragmentImportDetail otherwise. In type 1 the picks are spliced into oldcheckFiles at position
 * and the detail screen is reopened. setType must be called before the fragment is shown, because
 * onBackPressed and onClick read type, position and oldcheckFiles.
 */
package me.ixnovik.shot.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.util.DateUtil;
import com.kk.trip.util.ImageUtil;
import com.kk.trip.util.Util;
import com.kk.trip.view.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public final class FragmentImport extends BaseFragment implements
		View.OnClickListener, FragmentImportList.ListChange {
	/**
	 * List handed over by FragmentImportDetail when type is 1; new picks are inserted into it, and
	 * it may be null.
	 */
	ArrayList<MediaHolder> oldcheckFiles;
	/**
	 * Current selection, shared by reference with mAdapter, so every add or remove here must be
	 * followed by a matching notify call on mAdapter.
	 */
	ArrayList<MediaHolder> checkFiles;
	RecyclerView mRecyclerView;
	/**
	 * 0 means a fresh import; 1 means adding into an existing list from the detail screen.
	 */
	int type;
	FragmentImportList videoFragment;
	FragmentImportList photoFragment;
	ViewPager viewPager;
	GalleryAdapter mAdapter;
	RadioGroup rg1;
	/**
	 * Insert index into oldcheckFiles for type 1; onClick appends instead when the value is out of
	 * range.
	 */
	int position;
	Button btn_ok;
	TextView tv_totaltime;
	TextView tv_import_tip;
	RecorderActivity uictx;

	@Override
	public int getLayout() {
		return R.layout.shot_effect_import;
	}

	/**
	 * Returns this so the call can be chained onto the constructor.
	 */
	public FragmentImport setType(final int type, int positon,
			ArrayList<MediaHolder> oldcheckFiles) {
		this.type = type;
		this.position = positon;
		this.oldcheckFiles = oldcheckFiles;
		return this;
	}

	@Override
	public void release() {

	}

	@Override
	public boolean onBackPressed() {
		// In type 1, going back reopens the detail screen with the previous list unchanged; a null
		// list becomes empty so FragmentImportDetail always gets a list.
		if (type == 1) {
			FragmentImportDetail fragment = new FragmentImportDetail();
			if (oldcheckFiles == null) {
				oldcheckFiles = new ArrayList<MediaHolder>();
			}
			fragment.setFiles(oldcheckFiles);
			fragment.setId(getStatu(oldcheckFiles));
			uictx.toReplace(fragment);
		} else if (uictx.mToken.token == 1) {
			uictx.jumpCameraPage();
		} else if (uictx.mToken.token == 2) {
			uictx.showCancelDialog(0, 0);
		}

		// The back press is always reported as handled, whichever branch ran.
		return true;
	}

	@Override
	public void initData() {
		super.initData();
		uictx = (RecorderActivity) mActivity;
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		view.findViewById(R.id.action_up).setOnClickListener(this);
		btn_ok = (Button) view.findViewById(R.id.ib_input_ok);
		tv_totaltime = (TextView) view.findViewById(R.id.tv_totaltime);
		tv_import_tip = (TextView) view.findViewById(R.id.tv_import_tip);
		btn_ok.setOnClickListener(this);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		rg1 = (RadioGroup) view.findViewById(R.id.rg1);
		checkFiles = new ArrayList<>();
		// This adapter only has a count; it is replaced further down by the MyPagerAdapter that
		// holds the two list fragments.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {

				return false;
			}

		});
		// This listener and the radio listener below keep the tabs and the pager in step: page 0
		// pairs with r1, and any other page pairs with r2.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					rg1.check(R.id.r1);
				} else {
					rg1.check(R.id.r2);
				}
			}
		});
		rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.r1) {
					viewPager.setCurrentItem(0);
				} else {
					viewPager.setCurrentItem(1);
				}
			}
		});
		// Page 0 lists videos and page 1 lists photos; both report taps back through this fragment
		// as their ListChange.
		videoFragment = new FragmentImportList().setType(0, this);
		photoFragment = new FragmentImportList().setType(1, this);
		List<BaseFragment> baseFragmentList = new ArrayList<>();
		baseFragmentList.add(videoFragment);
		baseFragmentList.add(photoFragment);
		viewPager.setAdapter(new MyPagerAdapter(getFragmentManager(),
				baseFragmentList));

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				mContext);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.rv);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		// The strip adapter reads checkFiles directly, so it always shows the live selection.
		mAdapter = new GalleryAdapter(mContext, checkFiles);
		mRecyclerView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_up:
			onBackPressed();
			break;
		case R.id.ib_input_ok:
			if (type == 0) {

				// Confirming with nothing selected only shows a tip.
				if (checkFiles.size() < 1) {
					mActivity.showTipDialog(R.string.checkone);
					return;
				}
				// Up to 300000 summed offsets goes straight to import, through
				// ShotActivity.toImport or an OK result carrying the list under "shot_media".
				// Above that, the detail screen opens so each clip's start and offset can be
				// adjusted.
				if (getTotalTime() <= 300000) {
					if (mActivity instanceof ShotActivity) {
						((ShotActivity) mActivity).toImport(checkFiles,getStatu(checkFiles));
					} else {
						Intent intent = new Intent();
						intent.putExtra("shot_media", checkFiles);
						this.mActivity.setResult(Activity.RESULT_OK, intent);
						this.mActivity.finish();
					}

				} else {
					FragmentImportDetail fragment = new FragmentImportDetail().setId(getStatu(checkFiles));
					fragment.setFiles(checkFiles);
					uictx.toReplace(fragment);
				}
			}
			if (type == 1) {
				FragmentImportDetail fragment = new FragmentImportDetail();
				if (oldcheckFiles == null) {
					oldcheckFiles = new ArrayList<MediaHolder>();
				}
				// Example: with 3 old items and position 1, two picks become items 1 and 2, and
				// the old item 1 moves to 3. A position of 3 or more, or a negative one, appends.
				if (oldcheckFiles.size() > position && position >= 0) {
					oldcheckFiles.addAll(position, checkFiles);
				} else {
					oldcheckFiles.addAll(checkFiles);
				}
				fragment.setFiles(oldcheckFiles);
				fragment.setId(getStatu(oldcheckFiles));
				uictx.toReplace(fragment);
			}

			break;
		}
	}

	/**
	 * Picks the orientation code for a list. When ShotActivity has isFix set, its orientation is
	 * used. Otherwise the code is 0 when strictly more than half the items are wider than tall,
	 * and 1 otherwise. Example: 3 items with 2 wide gives 2 > 1.5, so 0; 4 items with 2 wide gives
	 * 2 > 2, false, so 1; an empty list also gives 1. In type 1 it also locks the activity to
	 * portrait for 1 or landscape for 0.
	 */
	private int getStatu(ArrayList<MediaHolder> mMediaHolders) {
		int statu = 0;

		boolean flag = false;

		if (mActivity instanceof ShotActivity
				&& ((ShotActivity) mActivity).isFix) {
			statu = ((ShotActivity) mActivity).orientation;
			flag = true;
		}
		if (!flag) {
			int statuindex = 0;
			for (int i = 0; i < mMediaHolders.size(); i++) {
				if (mMediaHolders.get(i).getWidth() > mMediaHolders.get(i)
						.getHeight()) {
					statuindex++;
				}
			}
			if (statuindex > mMediaHolders.size() / 2.0f) {
				statu = 0;
			} else {
				statu = 1;
			}

		}
		if (type == 1) {
			if (statu == 1) {
				if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					mActivity
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			} else if (statu == 0) {
				if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					mActivity
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
		}
		return statu;
	}

	/**
	 * Called from the strip's remove button with the row index captured when that row was bound.
	 * If the item is no longer selected, nothing happens; otherwise it is unchecked, removed from
	 * the strip, refreshed in its list page, and the button and totals are redrawn.
	 */
	public void removeData(MediaHolder mMediaHolder, int position) {
		if (checkFiles.contains(mMediaHolder)) {
			mMediaHolder.setIsCheck(false);
			checkFiles.remove(mMediaHolder);
		} else {
			return;
		}
		mAdapter.notifyItemRemoved(position);
		// Rebinds the rows after the removed one so their captured positions move down by one.
		mAdapter.notifyItemRangeChanged(position, checkFiles.size() - position);
		changeListStatu(mMediaHolder);
		changeCheckView();
	}

	/**
	 * An empty selection disables the confirm button and shows the tip. A non-empty one shows the
	 * count: three picks give the submit text followed by " (3)". The total time and the
	 * over-limit warning appear only in type 0.
	 */
	private void changeCheckView() {
		if (checkFiles.size() <= 0) {
			btn_ok.setText(R.string.submit);
			btn_ok.setBackgroundResource(R.drawable.import_btn_ok_non);
			btn_ok.setEnabled(false);
			tv_import_tip.setVisibility(View.VISIBLE);
			if (type == 0) {
				tv_totaltime.setText(R.string.totaltime_non);
				tv_totaltime.setVisibility(View.VISIBLE);
				view.findViewById(R.id.tv_import_time_out).setVisibility(
						View.GONE);
			}
		} else {
			btn_ok.setText(Util.getString(mContext, R.string.submit) + " ("
					+ checkFiles.size() + ")");
			btn_ok.setBackgroundResource(R.drawable.import_btn_ok);
			btn_ok.setEnabled(true);
			tv_import_tip.setVisibility(View.GONE);
			if (type == 0) {
				int totaltime = getTotalTime();

				if (totaltime > 300000) {
					view.findViewById(R.id.tv_import_time_out).setVisibility(
							View.VISIBLE);
				} else {
					view.findViewById(R.id.tv_import_time_out).setVisibility(
							View.GONE);
				}
				tv_totaltime.setVisibility(View.VISIBLE);
				tv_totaltime.setText(String.format(
						Util.getString(mContext, R.string.totaltime),
						DateUtil.converS2M(totaltime)));
			}

		}
	}

	/**
	 * Sums getOffset over checkFiles; an empty selection gives 0.
	 */
	public int getTotalTime() {
		int totaltime = 0;
		for (int i = 0; i < checkFiles.size(); i++) {
			totaltime += checkFiles.get(i).getOffset();
		}
		return totaltime;
	}

	@Override
	public void haveData(MediaHolder mMediaHolder, int position) {
		int index = -1;
		boolean flag;
		if (checkFiles.contains(mMediaHolder)) {
			flag = true;
			mMediaHolder.setIsCheck(false);
			for (int i = 0; i < checkFiles.size(); i++) {
				if (checkFiles.get(i).getFilepath()
						.equals(mMediaHolder.getFilepath())) {
					index = i;
					break;
				}
			}
			checkFiles.remove(mMediaHolder);

		} else {
			mMediaHolder.setIsCheck(true);
			checkFiles.add(mMediaHolder);
			flag = false;
		}
		if (mMediaHolder.isVideo()) {
			videoFragment.mAdapter.notifyItemChanged(position);
		} else {
			photoFragment.mAdapter.notifyItemChanged(position);
		}
		if (flag) {
			if (index == -1) {
				mAdapter.notifyDataSetChanged();
				mRecyclerView.scrollToPosition(0);
			} else {
				mRecyclerView.scrollToPosition(index);
				mAdapter.notifyItemRemoved(index);
				mAdapter.notifyItemRangeChanged(index, checkFiles.size()
						- index);
			}

		} else {
			mAdapter.notifyItemInserted(checkFiles.size() - 1);
			mRecyclerView.scrollToPosition(checkFiles.size() - 1);
		}

		changeCheckView();

	}

	/**
	 * Finds the item's row in the matching list page by file path and refreshes just that row, or
	 * refreshes the whole page when the path is not found.
	 */
	private void changeListStatu(MediaHolder mMediaHolder) {
		FragmentImportList mFragment;
		if (mMediaHolder.isVideo()) {
			mFragment = videoFragment;
		} else {
			mFragment = photoFragment;
		}
		int index = -1;
		for (int i = 0; i < mFragment.files.size(); i++) {
			if (mFragment.files.get(i).getFilepath()
					.equals(mMediaHolder.getFilepath())) {
				index = i;
				break;
			}
		}
		if (index == -1) {
			mFragment.mAdapter.notifyDataSetChanged();
		} else {
			mFragment.mAdapter.notifyItemChanged(index);
		}
	}

	/**
	 * Horizontal strip of the current selection. iv1 shows the thumbnail from getImg, or from the
	 * file path when that is blank; iv3 is visible only for videos; iv2 removes the item.
	 */
	public class GalleryAdapter extends
			RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

		private LayoutInflater mInflater;
		private ArrayList<MediaHolder> mDatas;
		int index = -1;
		ImageUtil imageUtil;

		public GalleryAdapter(Context context, ArrayList<MediaHolder> datats) {
			mInflater = LayoutInflater.from(context);
			mDatas = datats;
			imageUtil = new ImageUtil(context);
		}

		@Override
		public int getItemCount() {
			return mDatas.size();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = mInflater.inflate(R.layout.shot_import_check_item,
					parent, false);
			ViewHolder viewHolder = new ViewHolder(view);
			viewHolder.iv1 = (ImageView) view.findViewById(R.id.iv1);
			viewHolder.iv2 = (ImageView) view.findViewById(R.id.iv2);
			viewHolder.iv3 = (ImageView) view.findViewById(R.id.iv3);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, final int position) {
			final MediaHolder item = mDatas.get(position);
			imageUtil.getLocalPic_5dp(viewHolder.iv1,
					Util.isBlank(item.getImg()) ? item.getFilepath() : item
							.getImg());
			viewHolder.iv3.setVisibility(item.isVideo() ? View.VISIBLE
					: View.GONE);
			viewHolder.iv2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeData(item, position);
				}
			});

		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			ImageView iv1;
			ImageView iv2;
			ImageView iv3;

			public ViewHolder(View itemView) {
				super(itemView);
			}
		}

		/**
		 * Smooth-scrolls to the last item when the list is non-empty, then redraws all rows; for
		 * an empty list index ends at -1 and no scroll happens.
		 */
		public void chooiseLast() {
			index = mDatas.size() - 1;
			if (index >= 0) {
				mRecyclerView.smoothScrollToPosition(index);
			}
			notifyDataSetChanged();
		}
	}
}

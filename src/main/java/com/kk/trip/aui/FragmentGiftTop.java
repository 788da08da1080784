/*
 * Shows a paged list of gifts for one video, whose id comes from the intent extra "101". The
 * screen closes at once if that id is 0. A refresh asks for page 1 with request id 563924. A
 * load-more first increments currpage and then asks for that page with request id 464647. onSucc
 * handles cmd 217 replies on the UI thread: it adopts the server's page numbers, replaces or
 * appends the gifts and enables load-more only while pages remain. onFail steps currpage back
 * after a failed load-more.
 */
package com.kk.trip.aui;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.blue.util.mobile.json.JSONUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kk.trip.R;
import com.kk.trip.adapter.GiftListAdapter;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.GiftInfo;
import com.kk.trip.modle.response.ResGiftPage;
import com.kk.trip.net.NetInfo;

import java.util.ArrayList;
import java.util.List;

public class FragmentGiftTop extends BaseFragment implements View.OnClickListener {

	XRecyclerView rv;

	GiftListAdapter mAdapter;


	/**
	 * Sent with every list request. It stays 0 only when the extra is missing, and in that case
	 * initData finishes the activity.
	 */
	int videoId;
	List<GiftInfo> videoLists = new ArrayList<>();

	/**
	 * currpage is advanced before a load-more request, then overwritten by a successful reply or
	 * stepped back by onFail.
	 */
	int currpage = 1;
	int totalpage = 1;

	@Override
	public int getLayout() {
		return R.layout.fragment_rv_bar;
	}

	@Override
	public void initView() {
		super.initView();
		rv = (XRecyclerView) view.findViewById(R.id.rv);
	}

	@Override
	public void initData() {

		super.initData();
		videoId = mActivity.getIntent().getIntExtra("101", 0);
		if (videoId == 0) {
			mActivity.finish();
			return;
		}
		setTitle(R.string.gifttop);
		mAdapter = new GiftListAdapter(mActivity, videoLists, new MyItemClickListener() {
			@Override
			public void onItemClick(View view, int postion) {
			}

			@Override
			public void onItemLongClick(View view, int postion) {

			}
		});
		rv.setLayoutManager(new LinearLayoutManager(mActivity));
		rv.setHasFixedSize(true);
		rv.setAdapter(mAdapter);
		rv.setEmptyView(view.findViewById(R.id.iv_empty));
	}

	@Override
	public void initListener() {

		super.initListener();
		rv.setLoadingListener(loadListener);
		loadFirstData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {


		}
	}

	@Override
	public void loadFirstData() {

		if (getServiceHelper() != null) {
			loadListener.onRefresh();
		}
	}


	// request ids: 563924 refreshes the list, 464647 appends the next page
	XRecyclerView.LoadingListener loadListener = new XRecyclerView.LoadingListener() {
		@Override
		public void onRefresh() {
			getServiceHelper().getGiftList(videoId, 1, 563924);
		}

		@Override
		public void onLoadMore() {
			// For example, currpage 2 becomes 3 and page 3 is requested. If the request fails,
			// onFail returns it to 2.
			currpage++;
			getServiceHelper().getGiftList(videoId, currpage, 464647);
		}
	};

	@Override
	public void onSucc(final NetInfo netInfo) throws Exception {
		super.onSucc(netInfo);
		if (netInfo.cmd == 217) {
			final ResGiftPage resVideoList = JSONUtil.fromJson(netInfo.json, ResGiftPage.class);
			// A reply that does not parse is treated as a failure, which also undoes the page
			// increment.
			if (resVideoList == null) {
				onFail(netInfo);
				return;
			}
			mActivity.post(new Runnable() {
				@Override
				public void run() {
					currpage = resVideoList.getPageInfo().getCurrentPage();
					totalpage = resVideoList.getPageInfo().getTotalPage();
					// Only the refresh request id clears the list, so a load-more reply appends.
					if (netInfo.rid == 563924) {
						videoLists.clear();
					}
					videoLists.addAll(resVideoList.getGiftList());
					// Passes true only while currpage is below totalpage, so load-more stops after
					// the last page.
					rv.refreshComplete(currpage < totalpage);
					mAdapter.setList(videoLists);
				}
			});
		} else if (netInfo.cmd == 406) {
			// A cmd 406 reply reloads the list from page 1.
			loadListener.onRefresh();
		}
	}

	@Override
	public void onFail(NetInfo netInfo) throws Exception {
		super.onFail(netInfo);
		if (netInfo.cmd == 217) {
			// Read before posting, so the runnable only needs the flag and not netInfo.
			final boolean loadMore = netInfo.rid == 464647;
			mActivity.post(new Runnable() {
				@Override
				public void run() {
					if (loadMore) {
						currpage--;
					}
					rv.refreshComplete();
				}
			});
		}
	}
}

/*
 * Shows the current user's gifts as a paged pull-to-refresh list. initListener attaches
 * loadListener and starts the first refresh. A refresh asks for page 1 with request id 563924, and
 * a load-more asks for the page after currpage with request id 464647. onSucc parses each cmd 423
 * reply, then on the UI thread takes the page numbers from the server, clears the list only on a
 * refresh, appends the gifts and tells the list whether more pages remain. A cmd 406 reply
 * triggers a new refresh, and onFail only stops the loading indicator.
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

public class FragmentGiftList extends BaseFragment implements View.OnClickListener {

	XRecyclerView rv;

	GiftListAdapter mAdapter;


	/**
	 * Backing list shared with mAdapter. It is changed only inside runnables posted by onSucc, so
	 * it is touched on the UI thread.
	 */
	List<GiftInfo> videoLists = new ArrayList<>();

	/**
	 * Both values are replaced by the page info of each successful reply, and their comparison
	 * decides whether load-more stays enabled.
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
		setTitle(R.string.getallgift);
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

		// Without a service helper no request can be sent, so the first load is skipped.
		if (getServiceHelper() != null) {
			loadListener.onRefresh();
		}
	}


	// request ids: 563924 refreshes the list, 464647 appends the next page
	XRecyclerView.LoadingListener loadListener = new XRecyclerView.LoadingListener() {
		@Override
		public void onRefresh() {
			getServiceHelper().getMyGiftList(1, 563924);
		}

		@Override
		public void onLoadMore() {
			// The next page is requested without advancing the page number. onSucc then sets it
			// to the page the server reports.
			getServiceHelper().getMyGiftList(currpage + 1, 464647);
		}
	};

	@Override
	public void onSucc(final NetInfo netInfo) throws Exception {
		super.onSucc(netInfo);
		if (netInfo.cmd == 423) {
			final ResGiftPage resVideoList = JSONUtil.fromJson(netInfo.json, ResGiftPage.class);
			// A reply that does not parse goes through onFail, so the refresh or load-more
			// indicator still stops.
			if (resVideoList == null) {
				onFail(netInfo);
				return;
			}
			mActivity.post(new Runnable() {
				@Override
				public void run() {
					currpage = resVideoList.getPageInfo().getCurrentPage();
					totalpage = resVideoList.getPageInfo().getTotalPage();
					// Only a refresh reply replaces the list; a load-more reply (464647) keeps the
					// rows and appends to them.
					if (netInfo.rid == 563924) {
						videoLists.clear();
					}
					videoLists.addAll(resVideoList.getGiftList());
					// The argument is true while more pages remain. For example, page 2 of 3 keeps
					// load-more on, and page 3 of 3 turns it off.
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
		if (netInfo.cmd == 423) {
			mActivity.post(new Runnable() {
				@Override
				public void run() {
					rv.refreshComplete();
				}
			});
		}
	}
}

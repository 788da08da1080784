/*
 * Shows a paged list of UserInfo records fetched through the service helper's getBlack.
 * initListener attaches loadingListener and fires a first refresh for page 1, and load-more asks
 * for currpage plus one. onSucc handles command 419 replies by replacing or extending videoLists,
 * which FriendAdapter shares, and answers command 418 by refreshing from page 1. onFail steps back
 * the page counter after a failed load-more.
 */
package com.kk.trip.aui.userinfo;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.View.OnClickListener;

import com.blue.util.mobile.json.JSONUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kk.trip.R;
import com.kk.trip.adapter.FriendAdapter;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.modle.response.ResFriendList;
import com.kk.trip.net.NetInfo;

import java.util.ArrayList;
import java.util.List;

public class FragmentBlackList extends BaseFragment implements OnClickListener{

	XRecyclerView rv;
	
	FriendAdapter mAdapter;
	boolean flag;
	List<UserInfo> videoLists = new ArrayList<UserInfo>();
	int currpage = 1;
	int totalpage = 1;
	int userId;
	
    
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
		setTitle(R.string.black);
		mAdapter = new FriendAdapter(mActivity, videoLists, new MyItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
			}

			@Override
			public void onItemLongClick(View view, int position) {
			}
		},2);
		rv.setLayoutManager(new LinearLayoutManager(mActivity));
		rv.setHasFixedSize(true);
		rv.setAdapter(mAdapter);
		rv.setEmptyView(view.findViewById(R.id.iv_empty));
		setBack();
	}
	
	@Override
	public void onLeft() {
		super.onLeft();
		mActivity.finish();
	}
	
	@Override
	public void initListener() {
		super.initListener();
		rv.setLoadingListener(loadingListener);
		loadingListener.onRefresh();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	
	// request id 563924 marks a refresh, 464647 a load of the next page
	XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
		@Override
		public void onRefresh() {
			getServiceHelper().getBlack(1, 563924);
		}

		@Override
		public void onLoadMore() {
			// The counter is raised before the call so the request names the next page, for
			// example 1 becomes 2; onFail lowers it again if that load fails.
			currpage++;
			getServiceHelper().getBlack(currpage, 464647);
		}

	};
	
	public  void onSucc(final NetInfo netInfo)throws Exception {
		super.onSucc(netInfo);
		if(netInfo.cmd == 419){
			final ResFriendList resVideoList = JSONUtil.fromJson(netInfo.json, ResFriendList.class);
			if(resVideoList == null){
				// A reply that does not parse goes down the failure path, so the list still leaves
				// its loading state.
				onFail(netInfo);
			}else{
				mActivity.post(new Runnable() {
					@Override
					public void run() {
						// The reply's page numbers overwrite the local ones, so after a refresh
						// currpage is whatever page the reply names.
						currpage = resVideoList.getPageInfo().getCurrentPage();
					    totalpage = resVideoList.getPageInfo().getTotalPage();
						// Only a refresh clears the old rows; a load-more appends to them.
						if(netInfo.rid == 563924){
							videoLists.clear();
						}
						videoLists.addAll(resVideoList.getUserList());
						// The flag is true while a later page exists: page 2 of 3 gives true, and
						// page 3 of 3 gives false.
						rv.refreshComplete(currpage < totalpage);
						mAdapter.setList(videoLists);
					}
				});
			}
		}else if(netInfo.cmd == 418){
			// the black list changed, reload it
			mActivity.post(new Runnable() {
				@Override
				public void run() {
					// Refreshing from page 1 rebuilds the whole list rather than patching a single
					// row.
					loadingListener.onRefresh();
				}
			});
		}

	}
	
	public void onFail(final NetInfo netInfo)throws Exception {
		super.onFail(netInfo);
		if(netInfo.cmd == 419){
			mActivity.post(new Runnable() {
				@Override
				public void run() {
					// Only a failed load-more rolls the counter back, and never below page 1.
					if(netInfo.rid == 464647 && currpage > 1){
						currpage--;
					}
					rv.refreshComplete();
				}
			});
		}
	}

}

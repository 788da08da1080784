/*
 * Lets the user pick friends from a paged list and invite them to a team. initData reads the team
 * id, owner user id and owner accid from intent extras "101" to "103" and closes the screen if the
 * team id is blank. It then loads page 1 directly, and the loading listener covers refresh and
 * load-more with request ids 563924 and 464647. cmd 411 replies fill the list the same way as the
 * gift lists. The action_next button sends one teamInvite per selected user, staggered 200 ms
 * apart, and closes the screen after the last one.
 */
package com.kk.trip.aui.chat;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.blue.util.mobile.json.JSONUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kk.trip.R;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.modle.response.ResFriendList;
import com.kk.trip.net.NetInfo;
import com.kk.trip.util.Util;

import java.util.ArrayList;
import java.util.List;

public class FragmentInviteTeam extends BaseFragment implements View.OnClickListener {

	XRecyclerView rv;

	InviteTeamAdapter mAdapter;


	/**
	 * Holds the candidate users shown by mAdapter. A refresh reply clears it, and a load-more
	 * reply appends to it.
	 */
	List<UserInfo> videoLists = new ArrayList<>();

	int currpage = 1;
	int totalpage = 1;
	String teamId;
	/**
	 * Defaults to 0 when extra "102" is missing; it is passed unchanged to every teamInvite.
	 */
	int ownerUserId;
	String ownerAccid;
	boolean flag;

	@Override
	public int getLayout() {
		return R.layout.fragment_inviteteam;
	}

	@Override
	public void initView() {
		super.initView();
		rv = (XRecyclerView) view.findViewById(R.id.rv);
	}

	@Override
	public void initData() {

		super.initData();
		teamId = mActivity.getIntent().getStringExtra("101");
		ownerUserId = mActivity.getIntent().getIntExtra("102", 0);
		ownerAccid = mActivity.getIntent().getStringExtra("103");
		if (Util.isBlank(teamId)) {
			mActivity.finish();
			return;
		}
		setTitle(getString(R.string.chooise_mem));
		mAdapter = new InviteTeamAdapter(mActivity, videoLists, new MyItemClickListener() {
			@Override
			public void onItemClick(View view, int postion) {

			}

			@Override
			public void onItemLongClick(View view, int postion) {

			}
		}, 0);
		rv.setLayoutManager(new LinearLayoutManager(mActivity));
		rv.setHasFixedSize(true);
		rv.setAdapter(mAdapter);
		rv.setEmptyView(view.findViewById(R.id.iv_empty));
		setBack();
		// The first page is requested here with the refresh id rather than through the loading
		// listener. currpage is still 1 at this point.
		getServiceHelper().getTeamInviteList(teamId, currpage, 563924);
		view.findViewById(R.id.action_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<UserInfo> users = mAdapter.getChooise();
				// If nobody is selected, the screen closes without sending any invite.
				if (users.isEmpty()) {
					mActivity.finish();
					return;
				}
				showWaitingDialog();
				// Sends one teamInvite per selected user, spaced 200 ms apart. The whole run
				// therefore takes about users.size() × 200 ms, e.g. 5 users ≈ 1 s, without
				// blocking the click handler.
				for (int i = 0; i < users.size(); i++) {
					// A final copy per iteration, so each delayed runnable invites its own user.
					final UserInfo user = users.get(i);
					mActivity.postDelayed(new Runnable() {
						@Override
						public void run() {
							getServiceHelper().teamInvite(teamId, ownerUserId, ownerAccid, user.getUserId(), user.getNeteaseAccid());
						}
					}, i * 200L);
				}
				// This runs one slot after the last invite. For example, with 3 users the invites
				// go at 0, 200 and 400 ms, and the dialog closes and the screen finishes at 600
				// ms.
				mActivity.postDelayed(new Runnable() {
					@Override
					public void run() {
						dissmissWaitingDialog();
						mActivity.finish();
					}
				}, users.size() * 200L);
			}
		});
	}

	@Override
	public void onLeft() {
		super.onLeft();
		mActivity.finish();
	}

	@Override
	public void initListener() {

		super.initListener();
		rv.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				getServiceHelper().getTeamInviteList(teamId, 1, 563924);
			}

			@Override
			public void onLoadMore() {
				// currpage is advanced before the request, and a failure steps it back in onFail.
				currpage++;
				getServiceHelper().getTeamInviteList(teamId, currpage, 464647);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {


		}
	}


	@Override
	public void onSucc(final NetInfo netInfo) throws Exception {
		super.onSucc(netInfo);
		if (netInfo.cmd == 411) {
			final ResFriendList resVideoList = JSONUtil.fromJson(netInfo.json, ResFriendList.class);
			// A reply that does not parse goes through onFail, which stops the indicator and
			// undoes a load-more increment.
			if (resVideoList == null) {
				onFail(netInfo);
				return;
			}
			mActivity.post(new Runnable() {
				@Override
				public void run() {
					currpage = resVideoList.getPageInfo().getCurrentPage();
					totalpage = resVideoList.getPageInfo().getTotalPage();
					if (netInfo.rid == 563924) {
						videoLists.clear();
					}
					videoLists.addAll(resVideoList.getUserList());
					// Load-more stays enabled only while the server reports a later page. For
					// example, page 1 of 1 disables it.
					rv.refreshComplete(currpage < totalpage);
					mAdapter.setList(videoLists);
				}
			});
		}
	}

	@Override
	public void onFail(NetInfo netInfo) throws Exception {
		super.onFail(netInfo);
		if (netInfo.cmd == 411) {
			final boolean loadMore = netInfo.rid == 464647;
			mActivity.post(new Runnable() {
				@Override
				public void run() {
					// The page is stepped back only for a failed load-more, and never below 1.
					if (loadMore && currpage > 1) {
						currpage--;
					}
					rv.refreshComplete();
				}
			});
		}
	}
}

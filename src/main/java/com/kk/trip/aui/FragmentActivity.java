/*
 * Shows one activity page. A header holds a background image, the name, the join count, a
 * description that can be expanded, and join buttons. Under it is a two-column staggered grid of
 * videos. The ActivityInfo comes from extra "101". Refresh and load-more send getActivityInfo with
 * the page and the request id 563924 or 464647. onSucc for cmd 307 turns the returned videos into
 * VideoList items, then a posted runnable replaces or appends them and fills the header again. The
 * radio group switches the list type and refreshes from page 1.
 */
package com.kk.trip.aui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blue.util.mobile.json.JSONUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kk.trip.R;
import com.kk.trip.adapter.LocationInfoAdapter;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.ActivityInfo;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.modle.bean.VideoInfo;
import com.kk.trip.modle.bean.VideoList;
import com.kk.trip.modle.response.ResActivityInfo;
import com.kk.trip.net.NetInfo;
import com.kk.trip.pop.PopShot;
import com.kk.trip.util.ImageUtil;
import com.kk.trip.util.Util;
import com.kk.trip.view.SpacesItemDecorationAll;

import java.util.ArrayList;
import java.util.List;

public class FragmentActivity extends BaseFragment implements View.OnClickListener {
	XRecyclerView rv;
	LocationInfoAdapter mAdapter;
	XRecyclerView.LoadingListener loadingListener;
	private RelativeLayout mineinfoLlTop;
	private RelativeLayout actionBar;
	private TextView tvActivityName;
	private TextView tvAddtotal;
	private TextView tvJoin;
	private TextView tvDetail;
	private RadioGroup rg1;
	private ImageView iv_more;
	private TextView tojoin;

	@Override
	public int getLayout() {
		return R.layout.fragment_activity;
	}

	@Override
	public void initView() {
		super.initView();
		rv = (XRecyclerView) view.findViewById(R.id.rv);
		tojoin = (TextView) view.findViewById(R.id.tojoin);
	}
	ActivityInfo activityInfo;

	@Override
	public void initData() {
		super.initData();
		// Required: setHead and every request read activityInfo, so a missing extra fails at the
		// first use.
		activityInfo=(ActivityInfo) mActivity.getIntent().getSerializableExtra("101");

		// The adapter gets the same videoLists instance that onSucc later clears and fills.
		mAdapter = new LocationInfoAdapter(mActivity, videoLists, new MyItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {

			}

			@Override
			public void onItemLongClick(View view, int position) {

			}
		});
		rv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
		rv.addItemDecoration(new SpacesItemDecorationAll(2, mContext));
		// The header is added to the XRecyclerView, so its views scroll with the list.
		View header = Util.getLayoutById(mContext, rv, R.layout.activity_top);
		rv.addHeaderView(header);
		rv.setAdapter(mAdapter);
		rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// show the floating join button once the header one scrolls off screen
				int[] location = new int[2];
				// getLocationOnScreen puts the header button's y in location[1]; a value of 0 or
				// less means it has reached or passed the top of the screen.
				tvJoin.getLocationOnScreen(location);
				if (location[1]<=0) {
					tojoin.setVisibility(View.VISIBLE);
				}else {
					tojoin.setVisibility(View.GONE);
				}

			}
		});
		imageUtil = new ImageUtil(mContext);
		// setHead(View) must run first because it assigns the TextViews that setHead() writes to.
		setHead(header);
		setHead();
	}
/**
 * Fills the header from activityInfo; onSucc replaces activityInfo and calls this again, so the
 * header shows the latest server data.
 */
public void setHead(){
	// The background view is looked up in the fragment's root view, not in the header.
	imageUtil.getNetPicBg(view.findViewById(R.id.rv_bg), activityInfo.getUrl());
	tvActivityName.setText(""+activityInfo.getName());
	// The totaljoin string is formatted with the user count.
	tvAddtotal.setText(String.format(Util.getString(mContext, R.string.totaljoin), activityInfo.getUserCount()));
	tvDetail.setText(""+activityInfo.getDescription());
}
	@Override
	public void onLeft() {
		super.onLeft();
		mActivity.finish();
	}
	/**
	 * Binds the header's views and handlers; initListener uses rg1 from here, so it must run after
	 * initData.
	 */
	public void setHead(View view){
		mineinfoLlTop = (RelativeLayout) view.findViewById(R.id.mineinfo_ll_top);
		actionBar = (RelativeLayout) view.findViewById(R.id.action_bar);
		tvActivityName = (TextView) view.findViewById(R.id.tv_activity_name);
		tvAddtotal = (TextView) view.findViewById(R.id.tv_addtotal);
		tvJoin = (TextView) view.findViewById(R.id.tv_join);
		tvDetail = (TextView) view.findViewById(R.id.tv_detail);
		rg1 = (RadioGroup) view.findViewById(R.id.rg1);
		iv_more = (ImageView) view.findViewById(R.id.iv_more);
		view.findViewById(R.id.action_up).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onLeft();
			}
		});
		tvJoin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new PopShot(mActivity,activityInfo.getActivityId()).open();
			}
		});
		// tojoin comes from the fragment root in initView; both join buttons open the same PopShot
		// for this activity's id.
		tojoin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new PopShot(mActivity,activityInfo.getActivityId()).open();
			}
		});
		iv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isMore starts false, so the first tap shows the whole description and the next
				// tap shrinks it back to 5 lines.
				if (isMore) {
					isMore = false;
					tvDetail.setMaxLines(5);
					iv_more.setImageResource(R.drawable.btn_activity_down);
				}else {
					isMore = true;
					tvDetail.setMaxLines(Integer.MAX_VALUE);
					iv_more.setImageResource(R.drawable.btn_activity_up);
				}
			}
		});

	}

	ImageUtil imageUtil;
	@Override
	public void initListener() {
		super.initListener();

		loadingListener = new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				// Refresh always asks for page 1 with id 563924, which onSucc takes to mean the
				// list is replaced.
				getServiceHelper().getActivityInfo(activityInfo.getActivityId(),type,1, 563924);
			}

			@Override
			public void onLoadMore() {
				// The page number goes up before the request. Example: currpage 2 asks for page 3,
				// and if that fails onFail sets it back to 2.
				currpage = currpage + 1;
				getServiceHelper().getActivityInfo(activityInfo.getActivityId(),type,currpage, 464647);
			}
		};

		rv.setLoadingListener(loadingListener);
		// Starts the first load as soon as the listener is set.
		loadingListener.onRefresh();
		rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.r1:
						// type is read by both requests, so switching tabs reloads page 1 of the
						// chosen type.
						type = 0;
						loadingListener.onRefresh();
						break;
					case R.id.r2:
						type = 1;
						loadingListener.onRefresh();
						break;

					default:
						break;
				}
			}
		});
	}

	int type = 0;

	@Override
	public void onClick(View v) {
		// No id is matched, so this does nothing; the header handlers are set up in setHead(View).
		switch (v.getId()) {
			default:
				break;
		}
	}

	/**
	 * The list backing the adapter; it is only cleared and filled inside the runnable posted from
	 * onSucc.
	 */
	List<VideoList> videoLists = new ArrayList<>();
	/**
	 * Both values are overwritten from the server's page info on each successful load.
	 */
	int currpage = 1;
	int totalpage = 1;
	boolean isMore=false;

	@Override
	public void onSucc(NetInfo netInfo) throws Exception {
		super.onSucc(netInfo);
		switch (netInfo.cmd) {
			case 307:
				ResActivityInfo resActivityInfo = JSONUtil.fromJson(netInfo.json, ResActivityInfo.class);
				// A response that can't be parsed goes through onFail, which puts back a load-more
				// page and stops the loading indicator.
				if (resActivityInfo == null) {
					onFail(netInfo);
					return;
				}
				final boolean replace = netInfo.rid == 563924;
				activityInfo = resActivityInfo.getActivityInfo();
				// The server's current page replaces the local counter, so later load-more
				// requests go on from what was really returned.
				currpage = resActivityInfo.getPageInfo().getCurrentPage();
				totalpage = resActivityInfo.getPageInfo().getTotalPage();
				final List<VideoList> items = new ArrayList<>();
				// Each VideoInfo is wrapped in a VideoList with a new UserInfo that holds only the
				// petname, the form LocationInfoAdapter's items take here.
				for (int i = 0; i < resActivityInfo.getVideoList().size(); i++) {
					VideoList videoList = new VideoList();
					UserInfo userInfo = new UserInfo();
					userInfo.setPetname(((VideoInfo) resActivityInfo.getVideoList().get(i)).getPetname());
					videoList.setUserInfo(userInfo);
					videoList.setVideoInfo((VideoInfo) resActivityInfo.getVideoList().get(i));
					items.add(videoList);
				}

				// The items are built here and the shared list and views change only inside the
				// posted runnable.
				mActivity.post(new Runnable() {
					@Override
					public void run() {
						if (replace) {
							videoLists.clear();
						}
						videoLists.addAll(items);

						setHead();
						// Passes whether more pages remain: page 2 of 5 gives true, page 5 of 5
						// gives false.
						rv.refreshComplete(currpage < totalpage);
						// The adapter already holds this list; setList is called to get the change
						// notification.
						mAdapter.setList(videoLists);
					}
				});
				break;
			default:
				break;
		}
	}

	@Override
	public void onFail(NetInfo netInfo) throws Exception {
		super.onFail(netInfo);
		switch (netInfo.cmd) {
			case 307:
				// A failed load-more steps the page back so the same page is requested again.
				if (netInfo.rid == 464647) {
					currpage = currpage - 1;
				}
				// Every cmd 307 failure, refresh or load-more, stops the loading indicator.
				mActivity.post(new Runnable() {
					@Override
					public void run() {
						rv.refreshComplete();
					}
				});
				break;
			default:
				break;
		}
	}

}

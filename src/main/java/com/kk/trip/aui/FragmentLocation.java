/*
 * Shows one place: a header with its picture, name, city, description and a map marker, above a
 * two-column staggered grid of the videos taken there, paged from the server. The place arrives as
 * a serialized LocationInfo under intent key "101". initData builds the adapter, list and header,
 * and initListener then attaches the loading listener and asks for the first page. Refresh and
 * load-more both call getLocationInfo with the current sort type. onSucc tells the two apart by
 * request id, replaces or appends to the shared videoLists, redraws the header from the returned
 * place and updates the paging counters.
 */
package com.kk.trip.aui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.blue.util.mobile.json.JSONUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kk.trip.R;
import com.kk.trip.adapter.LocationInfoAdapter;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.Location;
import com.kk.trip.modle.bean.LocationInfo;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.modle.bean.VideoInfo;
import com.kk.trip.modle.bean.VideoList;
import com.kk.trip.modle.response.ResLocationInfo;
import com.kk.trip.net.NetInfo;
import com.kk.trip.pop.PopAtLocation;
import com.kk.trip.util.ImageUtil;
import com.kk.trip.util.Util;
import com.kk.trip.view.SpacesItemDecorationAll;
import com.kk.trip.view.SquareImageView2;

import java.util.ArrayList;
import java.util.List;

public class FragmentLocation extends BaseFragment implements OnClickListener {
	private SquareImageView2 ivPic;
	/**
	 * Kept from onActivityCreated and handed to the map view's onCreate in setHead(View); it may
	 * be null when there is no saved state.
	 */
	Bundle savedInstanceState;
	ImageUtil imageUtil;
	/**
	 * The place being shown: read first from the intent, then replaced by the server's copy on
	 * each successful 609 response, and read again by setHead() and by every page request.
	 */
	LocationInfo locationInfo;
	@Override
	public int getLayout() {
		return R.layout.fragment_rv;
	}

	XRecyclerView rv;

	@Override
	public void initView() {
		super.initView();
		rv = (XRecyclerView) view.findViewById(R.id.rv);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
	}

	/**
	 * Sort choice sent with every page request, 0 or 1, set from the popup in setHead(View), whose
	 * label then shows up_location for 0 and new_location for 1.
	 */
	int type=0;

	LocationInfoAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter; it is changed only inside the runnable posted by onSucc,
	 * which clears it on a refresh and then appends the page.
	 */
	List<VideoList> videoLists = new ArrayList<VideoList>();

	@Override
	public void initData() {
		super.initData();
		// Must be set before the first refresh, because the loading listener dereferences
		// locationInfo; an intent without key "101" leaves it null.
		locationInfo = (LocationInfo) mActivity.getIntent().getSerializableExtra("101");

		mAdapter = new LocationInfoAdapter(mActivity, videoLists,new MyItemClickListener() {
			@Override
			public void onItemLongClick(View view, int postion) {
			}
			@Override
			public void onItemClick(View view, int postion) {
			}
		});

		// Two columns scrolling vertically; the item decoration is given the same column count of
		// 2.
		rv.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));

		rv.addItemDecoration(new SpacesItemDecorationAll(2, mContext));
		View header = Util.getLayoutById(mContext, rv,  R.layout.location_top);
		rv.addHeaderView(header);
		rv.setAdapter(mAdapter);
		imageUtil = new ImageUtil(mContext);

		// Must run before setHead(): it finds the header views and creates the map, which
		// setHead() then fills from locationInfo.
		setHead(header);
		setHead();
	}

	/**
	 * Fills the header from locationInfo and redraws the map. It clears earlier markers so that
	 * repeated calls after each page leave a single marker, hides the zoom buttons, adds a marker
	 * with the place name as title and the city as snippet, and centres the camera on it at zoom 8
	 * with no tilt or bearing.
	 */
	public void setHead() {
		imageUtil.getNetPic(ivPic, locationInfo.getPic());
		tvName.setText(locationInfo.getLocation());
		tvCity.setText(locationInfo.getCity());
		tvDetail.setText(locationInfo.getContent());

		LatLng latLng = new LatLng(locationInfo.getLatitude(),locationInfo.getLongitude());

		mMapView.getMap().clear();
		mMapView.getMap().getUiSettings().setZoomControlsEnabled(false);
		mMapView.getMap().addMarker(new MarkerOptions().position(latLng).title(locationInfo.getLocation()).snippet(locationInfo.getCity()));

		mMapView.getMap().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 8, 0, 0)));
	}

	@Override
	public void onLeft() {
		super.onLeft();
		mActivity.finish();
	}

	private MapView mMapView;
	private TextView tvName;
	private TextView tvCity;
	private TextView tvDetail;
	private TextView tvType;
	private PopAtLocation popAtIndex;

	/**
	 * Looks up the header's views and wires their clicks. The map's top area opens MapActivity
	 * with a Location built from the current place under key "101", the type label opens the sort
	 * popup, and the up button leaves through onLeft.
	 */
	public void setHead(View view) {
		ivPic = (SquareImageView2) view.findViewById(R.id.iv_pic);
		tvName = (TextView) view.findViewById(R.id.tv_name);
		tvCity = (TextView) view.findViewById(R.id.tv_city);
		tvDetail = (TextView) view.findViewById(R.id.tv_detail);
		mMapView = (MapView) view.findViewById(R.id.map);
		//在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
		mMapView.onCreate(savedInstanceState);
		tvType = (TextView) view.findViewById(R.id.tv_type);
		view.findViewById(R.id.map_top).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, MapActivity.class);

				// The Location constructor takes longitude before latitude here, the reverse of
				// the LatLng built in setHead().
				Location location = new Location(locationInfo.getLocation(),locationInfo.getLongitude(),locationInfo.getLatitude(),locationInfo.getCity());
				intent.putExtra("101", location);
				sA(intent);
			}
		});

		
		tvType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup is built on each tap with the current type. Picking the option that
				// is already active only dismisses it. A new choice sets type before calling
				// onRefresh, so the request carries the new order.
				popAtIndex = new PopAtLocation(mActivity, type, new OnClickListener() {
					@Override
					public void onClick(View v) {
						popAtIndex.dismiss();
						switch (v.getId()) {
							case R.id.ll_1:
								if(type!=0){
									type=0;
									loadingListener.onRefresh();
									tvType.setText(R.string.up_location);
								}
								break;
							case R.id.ll_2:
								if(type!=1){
									type=1;
									loadingListener.onRefresh();
									tvType.setText(R.string.new_location);
								}
								break;
						}
					}
				});
			}
		});
		view.findViewById(R.id.action_up).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onLeft();
			}
		});
	}


	@Override
	public void initListener() {
		super.initListener();
		// The first page is requested here, after the list and header exist.
		rv.setLoadingListener(loadingListener);
		loadingListener.onRefresh();
	}

	/**
	 * currpage is raised before a load-more request and then overwritten with the server's current
	 * page; totalpage decides whether the list may load more.
	 */
	int currpage = 1;
	int totalpage = 1;

	XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
		@Override
		public void onRefresh() {
			// Always asks for page 1 with the refresh request id, which onSucc uses to clear the
			// list instead of appending to it.
			getServiceHelper().getLocationInfo(locationInfo.getLocationId(),locationInfo.getLocation(),locationInfo.getCity(),type, 1, 563924);
		}

		@Override
		public void onLoadMore() {
			// Raised before the request, so a failed load-more has to undo it; onFail does this
			// for this request id.
			currpage++;
			getServiceHelper().getLocationInfo(locationInfo.getLocationId(),locationInfo.getLocation(),locationInfo.getCity(),type, currpage, 464647);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onSucc(NetInfo netInfo) throws Exception {
		super.onSucc(netInfo);
		switch (netInfo.cmd) {
			case 609:
				// Only the refresh request id replaces the list; any other id, such as the
				// load-more one, appends.
				final boolean replace = netInfo.rid == 563924;
				final ResLocationInfo resLocationInfo = JSONUtil.fromJson(netInfo.json, ResLocationInfo.class);
				// A body that does not parse is handled like a failed request, so the paging
				// counter and the list's loading state are reset.
				if (resLocationInfo == null) {
					onFail(netInfo);
					return;
				}

				locationInfo = resLocationInfo.getLocationInfo();
				currpage = resLocationInfo.getPageInfo().getCurrentPage();
				totalpage = resLocationInfo.getPageInfo().getTotalPage();
				final List<VideoList> items = new ArrayList<VideoList>();
				// Each returned video is wrapped in a VideoList whose user holds only the video's
				// petname, since the adapter's list holds VideoList items.
				for (int i = 0; i < resLocationInfo.getVideoList().size(); i++) {
					VideoList videoList = new VideoList();
					UserInfo userInfo = new UserInfo();
					userInfo.setPetname(resLocationInfo.getVideoList().get(i).getPetname());
					videoList.setUserInfo(userInfo);
					videoList.setVideoInfo(resLocationInfo.getVideoList().get(i));
					items.add(videoList);
				}

				// All list, header and adapter changes happen in this posted runnable. For
				// example, with currpage 2 and totalpage 3, refreshComplete receives true; on the
				// last page it receives false.
				mActivity.post(new Runnable() {
					@Override
					public void run() {
						if (replace) {
							videoLists.clear();
						}
						videoLists.addAll(items);
						setHead();
						rv.refreshComplete(currpage < totalpage);
						mAdapter.setList(videoLists);
					}
				});

				break;
		}
	}

	@Override
	public void onFail(NetInfo netInfo) throws Exception {
		super.onFail(netInfo);
		switch (netInfo.cmd) {
			case 609:
				// Only a failed load-more rolls back the increment, and never below 1. For
				// example, currpage 3 after a failed onLoadMore goes back to 2.
				if (netInfo.rid == 464647 && currpage > 1) {
					currpage--;
				}
				// Ends the list's loading state whichever request failed.
				mActivity.post(new Runnable() {
					@Override
					public void run() {
						rv.refreshComplete();
					}
				});
				break;
		}
	}

}

/*
 * Shows location search results in a vertical list with paging. search() stores the keyword,
 * resets the list and triggers a refresh for page 1, while scrolling to the end asks for currpage
 * + 1. A cmd 306 reply sets currpage and totalpage from the server's page info. In a posted
 * Runnable it then replaces the list for a refresh or appends to it for a load-more. Unlike the
 * user and video pages, load-more does not change currpage before the reply arrives, so a failure
 * has nothing to roll back.
 */
package com.kk.trip.aui.search;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.blue.util.mobile.json.JSONUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kk.trip.R;
import com.kk.trip.adapter.SearchLocationAdapter;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.modle.bean.LocationList;
import com.kk.trip.modle.response.ResLocationList;
import com.kk.trip.net.NetInfo;

import java.util.ArrayList;
import java.util.List;

public class FragmentSearchLocation extends BaseSearchFragment implements View.OnClickListener {
    SearchLocationAdapter mAdapter;
    XRecyclerView rv;
    int type = 0;

    /**
     * Backing list handed to the adapter. search() replaces it with a new list, and the posted
     * update in onSucc reads the field when it runs, so it works on the current list.
     */
    List<LocationList> videoLists = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.fragment_rv_search;
    }

    int currpage = 1;
    int totalpage = 1;
    int userId;

    @Override
    public void initView() {
        super.initView();
        rv = (XRecyclerView) view.findViewById(R.id.rv);
    }

    private String key;

    @Override
    public void initData() {
        super.initData();
        mAdapter = new SearchLocationAdapter(mActivity, videoLists);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        rv.setHasFixedSize(true);
        rv.setAdapter(mAdapter);
        TextView emptyView = (TextView) view.findViewById(R.id.tv_text);
        emptyView.setText("未找到相关地点");
        rv.setEmptyView(emptyView);
    }

    /**
     * Activity and context come from the caller, so the request and later posts use them even if
     * this page's own fields are not yet set. While mAdapter is still null (before initData), the
     * list reset is skipped.
     */
    public void search(BaseActivity mActivity, Context mContext,String key) {
        this.mActivity=mActivity;
        this.mContext=mContext;
        this.key = key;
        if (mAdapter != null) {
            videoLists = new ArrayList<LocationList>();
            mAdapter.setList(videoLists);
        }
        loadingListener.onRefresh();
    }

    @Override
    public void initListener() {
        super.initListener();
        // The same listener object serves the pull and scroll gestures and search(), so a gesture
        // refresh and a new search send the same page-1 request.
        rv.setLoadingListener(loadingListener);
    }


    // request id 563924 marks a refresh, 464647 a load-more
    private XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            // A refresh always restarts at page 1, and load-more asks for the page after the current one.
            getServiceHelper().searchLocation(key, 1, 563924);
        }

        @Override
        public void onLoadMore() {
            // If the last reply reported page 2 of 5, this requests page 3, and currpage stays 2
            // until that reply overwrites it.
            getServiceHelper().searchLocation(key, currpage + 1, 464647);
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
            case 306:
                ResLocationList resVideoList = JSONUtil.fromJson(netInfo.json, ResLocationList.class);
                // A reply that fails to parse goes to onFail, which stops the loading indicator.
                if (resVideoList == null) {
                    onFail(netInfo);
                    return;
                }
                currpage = resVideoList.getPageInfo().getCurrentPage();
                totalpage = resVideoList.getPageInfo().getTotalPage();
                // The request id in rid separates a refresh, which clears before adding, from a
                // load-more, which only appends.
                final boolean isRefresh = netInfo.rid == 563924;
                final List<LocationList> newItems = resVideoList.getLocationList();
                mActivity.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isRefresh) {
                            videoLists.clear();
                        }
                        videoLists.addAll(newItems);
                        // Passes whether pages remain, for example true for page 2 of 5 and false
                        // for page 5 of 5.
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
            // A failure only stops the indicator; the list and currpage stay as they were.
            case 306:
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

/*
 * Shows a paged list of videos for one list command (type) in a pull-to-refresh RecyclerView.
 * setType must supply the activity, context and command before initData builds the adapter, and
 * loadFirstData starts a refresh only when the list is empty. Refresh asks for page 1 and
 * load-more for the next page, each tagged with its own request id. onSucc and onFail act only on
 * responses whose cmd equals type, and use that id to replace the list or roll back the page
 * counter. List and view updates are posted to the activity, and an empty-state image is toggled
 * from the list size.
 */
package com.kk.trip.aui.index;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blue.util.mobile.json.JSONUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kk.trip.R;
import com.kk.trip.adapter.ParallaxVideoViewHolder;
import com.kk.trip.adapter.VideoStoryListAdapter;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.VideoList;
import com.kk.trip.modle.response.ResVideoList;
import com.kk.trip.net.NetInfo;

import java.util.ArrayList;
import java.util.List;

public class FragmentIndexIn extends BaseFragment implements View.OnClickListener{
    XRecyclerView rv;
    VideoStoryListAdapter mAdapter;
    List<VideoList> videoLists = new ArrayList<>();
    /**
     * currpage is advanced before a load-more request and stepped back if it fails; both counters
     * are overwritten by the page info of each successful response.
     */
    int currpage = 1;
    int totalpage = 1;
    /**
     * Sent as the list command and matched against netInfo.cmd to pick this fragment's responses;
     * stays 201 unless setType changes it.
     */
    int type = 201;

    @Override
    public int getLayout() {
        return R.layout.fragment_index_in;
    }

    @Override
    public void initView() {
        super.initView();
        rv = (XRecyclerView) view.findViewById(R.id.rv);
    }

    /**
     * Must run before initData, which sends type as the list command.
     * Returns this so calls can be chained.
     */
    public FragmentIndexIn setType(BaseActivity activity,Context context,int type){
        this.mActivity = activity;
        this.mContext = context;
        this.type = type;
        return this;
    }

    @Override
    public void initData() {
        super.initData();
        mAdapter = new VideoStoryListAdapter(mActivity, videoLists, new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        rv.setHasFixedSize(true);
        rv.setAdapter(mAdapter);
        // On every scroll, each visible holder of the parallax type is told to animate its image;
        // any exception in this loop is caught and ignored so scrolling goes on.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try{
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        if (recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) instanceof ParallaxVideoViewHolder) {
                            ((ParallaxVideoViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i))).animateImage();
                        }
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
        rv.setLoadingListener(loadingListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
    /**
     * Ends the refresh state and waiting dialog and updates the empty image from the current list,
     * without touching the list or the page counters.
     */
    public void change(){
        mActivity.post(new Runnable() {
            @Override
            public void run() {
                dissmissWaitingDialog();
                rv.refreshComplete();
                if(videoLists.size() > 0){
                    view.findViewById(R.id.iv_empty).setVisibility(View.GONE);
                }else{
                    view.findViewById(R.id.iv_empty).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void loadFirstData() {
        // Nothing is requested without a service helper, and a list that already holds items is
        // not reloaded, so coming back to the fragment keeps its content.
        if(getServiceHelper() != null){
            if(videoLists == null || videoLists.isEmpty()) {
                mActivity.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With a list view the refresh goes through the list's own refreshing
                        // state; without one, the listener is called directly behind a waiting
                        // dialog.
                        if (rv != null) {
                            rv.setRefreshing(true);
                        } else if (loadingListener != null) {
                            showWaitingDialog();
                            loadingListener.onRefresh();
                        }
                    }
                }, 200);
            }
        }
    }

    XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            // Always page 1; request id 563924 tells onSucc to clear the list before adding the
            // new items.
            getServiceHelper().getRecommendList(type,1,563924);

        }

        @Override
        public void onLoadMore() {
            // The counter is advanced before the request: at page 2 this asks for page 3, and
            // onFail steps back to 2 if that request fails.
            currpage += 1;
            getServiceHelper().getRecommendList(type,currpage,464647);
        }
    };

    @Override
    public void onSucc(NetInfo netInfo) throws Exception {
        super.onSucc(netInfo);
        if (netInfo.cmd == type) {
            final ResVideoList resVideoList = JSONUtil.fromJson(netInfo.json,ResVideoList.class);
            if(null !=resVideoList){
                mActivity.post(new Runnable() {
                    @Override
                    public void run() {
                        // The server's page info replaces the local counters, so each response
                        // decides where paging continues.
                        currpage = resVideoList.getPageInfo().getCurrentPage();
                        totalpage = resVideoList.getPageInfo().getTotalPage();
                        // a first-page request replaces the list
                        if(netInfo.rid == 563924){
                            videoLists.clear();
                        }
                        videoLists.addAll(resVideoList.getVideoList());
                        dissmissWaitingDialog();
                        // Passes currpage < totalpage, e.g. true for page 2 of 3 and false for
                        // page 3 of 3.
                        rv.refreshComplete(currpage < totalpage);
                        mAdapter.setList(videoLists);
                        if(videoLists.size() > 0){
                            view.findViewById(R.id.iv_empty).setVisibility(View.GONE);
                        }else{
                            view.findViewById(R.id.iv_empty).setVisibility(View.VISIBLE);
                        }
                    }
                });
            }else{
                // When parsing yields null, the response goes down the failure path.
                onFail(netInfo);
            }
        }
    }

    @Override
    public void onFail(NetInfo netInfo) throws Exception {
        super.onFail(netInfo);
        if (netInfo.cmd == type) {
            mActivity.post(new Runnable() {
                @Override
                public void run() {
                    // Only a failed load-more (id 464647) rolls back the page advanced in
                    // onLoadMore, and never below 1; a failed refresh leaves currpage as it is.
                    if(netInfo.rid == 464647 && currpage > 1){
                        currpage -= 1;
                    }
                    dissmissWaitingDialog();
                    rv.refreshComplete();
                    if(videoLists.size() > 0){
                        view.findViewById(R.id.iv_empty).setVisibility(View.GONE);
                    }else{
                        view.findViewById(R.id.iv_empty).setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}

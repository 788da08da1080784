/*
 * Shows video search results in a two-column staggered grid built with LocationInfoAdapter.
 * search() stores the keyword, swaps in an empty list and sends a page-1 refresh, while load-more
 * increments currpage and requests that page. Each cmd 305 reply is parsed as ResVideoInfoList.
 * Every VideoInfo in it is wrapped in a VideoList with a UserInfo carrying only that video's
 * petname, since the adapter works on a VideoList list. Refresh replies replace the list,
 * load-more replies append, and a failed load-more rolls currpage back by one.
 */
package com.kk.trip.aui.search;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.blue.util.mobile.json.JSONUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kk.trip.R;
import com.kk.trip.adapter.LocationInfoAdapter;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.modle.bean.VideoInfo;
import com.kk.trip.modle.bean.VideoList;
import com.kk.trip.modle.response.ResVideoInfoList;
import com.kk.trip.net.NetInfo;
import com.kk.trip.view.SpacesItemDecorationAll;

import java.util.ArrayList;
import java.util.List;

public class FragmentSearchVideo extends BaseSearchFragment implements View.OnClickListener {
    LocationInfoAdapter mAdapter;
    XRecyclerView rv;
    int type = 0;

    /**
     * Wrapped items shown by the adapter. search() replaces the list, and the posted update reads
     * the field when it runs.
     */
    List<VideoList> videoLists = new ArrayList<>();


    @Override
    public int getLayout() {
        return R.layout.fragment_rv_search;
    }

    int currpage = 1;
    int totalpage = 1;

    @Override
    public void initView() {
        super.initView();
        rv = (XRecyclerView) view.findViewById(R.id.rv);
    }


    /**
     * Activity and context come from the host, so requests and posts work through them. The
     * adapter reset is skipped while mAdapter is still null, before initData.
     */
    public void search(BaseActivity mActivity, Context mContext, String key) {
        this.mActivity = mActivity;
        this.mContext = mContext;
        this.key = key;
        if (mAdapter != null) {
            videoLists = new ArrayList<VideoList>();
            mAdapter.setList(videoLists);
        }
        loadingListener.onRefresh();
    }

    /**
     * Keyword reused by every refresh and load-more until the next search().
     */
    String key;

    @Override
    public void initData() {
        super.initData();
        // Item clicks and long clicks are accepted but do nothing.
        mAdapter = new LocationInfoAdapter(mActivity, videoLists, new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
            }

            @Override
            public void onItemLongClick(View view, int postion) {
            }
        });
        // Two columns laid out vertically, with SpacesItemDecorationAll(1, mContext) spacing the
        // items.
        rv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rv.addItemDecoration(new SpacesItemDecorationAll(1, mContext));
        rv.setAdapter(mAdapter);
        TextView emptyView = (TextView) view.findViewById(R.id.tv_text);
        emptyView.setText("未找到相关视频");
        rv.setEmptyView(emptyView);
    }

    @Override
    public void initListener() {
        super.initListener();
        rv.setLoadingListener(loadingListener);
    }


    // request id 563924 marks a refresh, 464647 a load-more
    XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            // Always page 1 with the refresh id, whatever currpage holds.
            getServiceHelper().searchVideo(key, 1, 563924);
        }

        @Override
        public void onLoadMore() {
            // Increments before sending, so after page 2 the request is for page 3. onFail steps
            // back from 3 to 2 if that request fails.
            currpage++;
            getServiceHelper().searchVideo(key, currpage, 464647);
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
            case 305:
                // A refresh reply replaces the list, on the UI thread after parsing.
                final boolean replace = netInfo.rid == 563924;
                ResVideoInfoList resLocationInfo = JSONUtil.fromJson(netInfo.json, ResVideoInfoList.class);
                // A null parse goes to onFail, which for a load-more also undoes the increment.
                if (resLocationInfo == null) {
                    onFail(netInfo);
                    return;
                }
                // The server's page info overrides the local counter. After a load-more for page
                // 3, the reply sets currpage to whatever page it reports, and totalpage likewise.
                currpage = resLocationInfo.getPageInfo().getCurrentPage();
                totalpage = resLocationInfo.getPageInfo().getTotalPage();
                // Wrappers are built before posting, so the Runnable only touches the shared list.
                final List<VideoList> items = new ArrayList<>();
                // Each entry of getVideoList() is cast to VideoInfo. The wrapper's UserInfo gets
                // only the petname copied from that video, and no other user field is set.
                for (int i = 0; i < resLocationInfo.getVideoList().size(); i++) {
                    VideoList videoList = new VideoList();
                    UserInfo userInfo=new UserInfo();
                    userInfo.setPetname(((VideoInfo) resLocationInfo.getVideoList().get(i)).getPetname());
                    videoList.setUserInfo(userInfo);
                    videoList.setVideoInfo((VideoInfo) resLocationInfo.getVideoList().get(i));
                    items.add(videoList);
                }
                mActivity.post(new Runnable() {
                    @Override
                    public void run() {
                        if (replace) {
                            videoLists.clear();
                        }
                        videoLists.addAll(items);
                        // Passes whether pages remain, for example true for page 2 of 4 and false
                        // for page 4 of 4.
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
            case 305:
                // A failed load-more steps the page back; the indicator is stopped either way.
                if (netInfo.rid == 464647 && currpage > 1) {
                    currpage--;
                }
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

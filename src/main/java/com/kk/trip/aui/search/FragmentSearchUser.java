/*
 * Shows user search results in a vertical list through FriendAdapter, which is built with type 1
 * and item click handlers that do nothing. search() stores the keyword, resets the list and sends
 * a page-1 refresh. Load-more first increments currpage and then requests that page. A cmd 304
 * reply overwrites currpage and totalpage with the server's page info and, in a posted Runnable,
 * replaces or extends the list according to the request id. A failed load-more undoes the
 * increment, so the next attempt asks for the same page again.
 */
package com.kk.trip.aui.search;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.blue.util.mobile.json.JSONUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kk.trip.R;
import com.kk.trip.adapter.FriendAdapter;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.modle.response.ResFriendList;
import com.kk.trip.net.NetInfo;

import java.util.ArrayList;
import java.util.List;

public class FragmentSearchUser extends BaseSearchFragment implements View.OnClickListener {
    FriendAdapter mAdapter;
    XRecyclerView rv;
    boolean flag;
    int type = 1;

    /**
     * Backing list handed to the adapter. search() swaps in a new one, and the posted update reads
     * the field when it runs.
     */
    List<UserInfo> videoLists = new ArrayList<>();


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

    /**
     * Takes activity and context from the host so requests and posts work through them. The
     * adapter reset is skipped while mAdapter is null, that is, before initData.
     */
    public void search(BaseActivity mActivity,Context mContext, String key) {
        this.mActivity=mActivity;
        this.mContext=mContext;
        this.key = key;
        if (mAdapter != null) {
            videoLists = new ArrayList<UserInfo>();
            mAdapter.setList(videoLists);
        }
        loadingListener.onRefresh();
    }

    @Override
    public void initData() {
        super.initData();
        // Item clicks and long clicks are accepted but do nothing.
        mAdapter = new FriendAdapter(mActivity, videoLists, new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
            }

            @Override
            public void onItemLongClick(View view, int postion) {
            }
        }, type);

        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        rv.setHasFixedSize(true);
        rv.setAdapter(mAdapter);
        TextView emptyView = (TextView) view.findViewById(R.id.tv_text);
        emptyView.setText("未找到相关用户");
        rv.setEmptyView(emptyView);
    }

    @Override
    public void initListener() {
        super.initListener();
        // The same listener is used by the gestures and by search(), so both send identical page-1
        // requests.
        rv.setLoadingListener(loadingListener);
    }


    // request id 563924 marks a refresh, 464647 a load-more
    XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            getServiceHelper().searchUser(key, 1, 563924);
        }

        @Override
        public void onLoadMore() {
            // Incremented before the request, so currpage names the page in flight: from 1 it
            // becomes 2 and page 2 is requested. onSucc then resets it from the reply, and onFail
            // steps it back.
            currpage++;
            getServiceHelper().searchUser(key, currpage, 464647);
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
            case 304:
                // Final because the posted Runnable reads its user list after this method returns.
                final ResFriendList resVideoList = JSONUtil.fromJson(netInfo.json, ResFriendList.class);
                // A null parse goes to onFail, so for a load-more it also undoes the currpage
                // increment.
                if (resVideoList == null) {
                    onFail(netInfo);
                    return;
                }
                currpage = resVideoList.getPageInfo().getCurrentPage();
                totalpage = resVideoList.getPageInfo().getTotalPage();
                // rid 563924 marks the reply of a refresh, so old rows are cleared before adding.
                // Any other id only appends.
                final boolean replace = netInfo.rid == 563924;
                mActivity.post(new Runnable() {
                    @Override
                    public void run() {
                        if (replace) {
                            videoLists.clear();
                        }
                        videoLists.addAll(resVideoList.getUserList());
                        // Passes whether pages remain after this one, for example true for page 1
                        // of 3 and false for page 3 of 3.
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
            case 304:
                // A failure stops the refresh or load-more indicator and steps a load-more page back,
                // and the list is left as it was.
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

/*
 * Lists payment records page by page from command 626, with pull-to-refresh and load-more. Both
 * gestures call paylist and tag the request with an id. onSucc reads that id back from netInfo.rid
 * to decide whether to clear the list first. Paging state lives in currpage and totalpage, and
 * each response overwrites both from its PageInfo. The first request is sent from initListener
 * right after the listener is attached.
 */
package com.kk.trip.aui.money;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.blue.util.mobile.json.JSONUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kk.trip.R;
import com.kk.trip.adapter.PayListAdapter;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.PayInfo;
import com.kk.trip.modle.response.ResPayPage;
import com.kk.trip.net.NetInfo;

import java.util.ArrayList;
import java.util.List;

public class FragmentPayList extends BaseFragment implements
        View.OnClickListener {

    boolean flag;

    PayListAdapter mAdapter;

    XRecyclerView rv;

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
        setTitle(R.string.paylist);
        mAdapter = new PayListAdapter(mActivity, videoLists,
                new MyItemClickListener() {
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
        // Registers iv_empty as the view the list uses when it has no records.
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
        // Triggers the first load once the listener is in place.
        loadingListener.onRefresh();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }

    /**
     * Holds every page loaded so far; a refresh reply clears it and a load-more reply appends to
     * it.
     */
    List<PayInfo> videoLists = new ArrayList<PayInfo>();
    int currpage = 1;
    int totalpage = 1;

    // request ids tell a refresh (563924) from a load-more (464647)
    XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            // A refresh always asks for page 1.
            getServiceHelper().paylist(1, 563924);
        }

        @Override
        public void onLoadMore() {
            // The next page is requested; currpage is then replaced by the currentPage the
            // response reports.
            getServiceHelper().paylist(currpage + 1, 464647);
        }
    };

    @Override
    public void onSucc(final NetInfo netInfo) throws Exception {
        super.onSucc(netInfo);
        switch (netInfo.cmd) {
            case 626:
                final ResPayPage resVideoList = JSONUtil.fromJson(netInfo.json,
                        ResPayPage.class);
                if (resVideoList == null) {
                    onFail(netInfo);
                } else {
                    mActivity.post(new Runnable() {

                        @Override
                        public void run() {
                            // currpage follows the page number the server reports rather than the
                            // one requested, so onLoadMore always asks for the page after the last
                            // one received.
                            currpage = resVideoList.getPageInfo()
                                    .getCurrentPage();
                            totalpage = resVideoList.getPageInfo()
                                    .getTotalPage();
                            // Only a refresh reply clears the list; a load-more reply is appended
                            // after the pages already shown.
                            if(netInfo.rid==563924){
                                videoLists.clear();
                            }
                            videoLists.addAll(resVideoList.getPayList());
                            // Passes whether pages remain: for example, currentPage 2 of totalPage
                            // 3 gives true, while 3 of 3 gives false.
                            rv.refreshComplete(currpage < totalpage);
                            mAdapter.setList(videoLists);
                        }
                    });
                }

                break;
        }
    }

    @Override
    public void onFail(NetInfo netInfo) throws Exception {
        // A failed or unparsable reply only ends the indicator; the list and the paging state stay
        // as they were.
        super.onFail(netInfo);
        switch (netInfo.cmd) {
            case 626:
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

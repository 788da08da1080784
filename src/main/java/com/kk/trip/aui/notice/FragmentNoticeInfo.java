package com.kk.trip.aui.notice;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.blue.util.mobile.json.JSONUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kk.trip.R;
import com.kk.trip.adapter.NoticeAdapter;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.NoticeInfo;
import com.kk.trip.modle.response.ResNoticeList;
import com.kk.trip.net.NetInfo;

import java.util.ArrayList;
import java.util.List;

public class FragmentNoticeInfo extends BaseFragment implements View.OnClickListener {
    XRecyclerView rv;
    NoticeAdapter mAdapter;
    List<NoticeInfo> videoLists = new ArrayList<>();
    int currpage = 1;
    int totalpage = 1;
    int type;

    @Override
    public int getLayout() {
        return com.kk.trip.R.layout.fragment_rv_bar;
    }

    @Override
    public void initView() {
        super.initView();
        rv = (XRecyclerView) view.findViewById(R.id.rv);

    }


    @Override
    public void initData() {
        super.initData();
        type = mActivity.getIntent().getIntExtra("101", 0);
        if (type == 0) {
            mActivity.finish();
        } else {
            switch (type) {
                case 402:

                    setTitle(R.string.connme);
                    break;
                case 403:
                    setTitle(R.string.commme);
                    break;
                case 405:
                    setTitle(R.string.upme);
                    break;
            }

            mAdapter = new NoticeAdapter(mActivity, videoLists, new MyItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }, type);

            rv.setLayoutManager(new LinearLayoutManager(mActivity));
            rv.setHasFixedSize(true);
            rv.setAdapter(mAdapter);
            rv.setEmptyView(view.findViewById(R.id.iv_empty));
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        rv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getServiceHelper().getNoticeList(type, 1, 563924);
            }

            @Override
            public void onLoadMore() {
                currpage++;
                getServiceHelper().getNoticeList(type, currpage, 464647);
            }
        });
        loadFirstData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void loadFirstData() {


        if (getServiceHelper() != null) {
                getServiceHelper().getNoticeList(type, currpage, 563924);
        }
    }

    @Override
    public void onSucc(NetInfo netInfo) throws Exception {
        super.onSucc(netInfo);
    if(netInfo.cmd==type){
        ResNoticeList resVideoList = JSONUtil.fromJson(netInfo.json, ResNoticeList.class);
        if (resVideoList == null) {
            onFail(netInfo);
        } else {
            currpage=resVideoList.getPageInfo().getCurrentPage();
            totalpage=resVideoList.getPageInfo().getTotalPage();
            final boolean refresh = netInfo.rid==563924;
            final List<NoticeInfo> newList = resVideoList.getNoticeList();
            mActivity.post(new Runnable() {
                @Override
                public void run() {
                    if(refresh){
                        videoLists.clear();
                    }
                    videoLists.addAll(newList);
                    rv.refreshComplete(currpage<totalpage);
                    mAdapter.setList(videoLists);
                }
            });
        }
    }


    }


    @Override
    public void onFail(NetInfo netInfo) throws Exception {
        super.onFail(netInfo);
        if(netInfo.cmd==type){
            if(netInfo.rid==464647 && currpage>1){
                currpage--;
            }
            mActivity.post(new Runnable() {
                @Override
                public void run() {
                    rv.refreshComplete();
                }
            });
        }

    }
}

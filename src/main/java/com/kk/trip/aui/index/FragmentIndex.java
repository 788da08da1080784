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
import com.kk.trip.pop.PopAtIndex;

import java.util.ArrayList;
import java.util.List;

public class FragmentIndex extends BaseFragment implements View.OnClickListener {
    FullListener fullListener;
    XRecyclerView rv;
    VideoStoryListAdapter mAdapter;
    List<VideoList> videoLists = new ArrayList<>();
    int currpage = 1;
    int totalpage = 1;
    int type = 201;
    PopAtIndex popAtIndex;
    @Override
    public int getLayout() {
        return com.kk.trip.R.layout.fragment_index;
    }

    @Override
    public void initView() {
        super.initView();
        rv = (XRecyclerView) view.findViewById(R.id.rv);

    }
    public FragmentIndex setFullListener(FullListener fullListener,BaseActivity mActivity,Context context,List<VideoList> videoLists,int currpage,int totalpage,int type){
        this.mActivity=mActivity;
        this.mContext=context;
        this.fullListener = fullListener;
        this.videoLists=videoLists;
        this.currpage=currpage;
        this.totalpage=totalpage;
        this.type=type;
        return this;
    }

    @Override
    public void initData() {
        super.initData();
        setTitle(type == 201?com.kk.trip.R.string.recommend: com.kk.trip.R.string.ces);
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
        rv.setEmptyView(view.findViewById(R.id.iv_empty));
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    if (recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) instanceof ParallaxVideoViewHolder) {
                        ((ParallaxVideoViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i))).animateImage();
                    }
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        view.findViewById(R.id.action_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    if(videoLists.size()>0) {
                        fullListener.toFull();
                    }

            }
        });
        view.findViewById(R.id.action_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popAtIndex=new PopAtIndex(mActivity, type, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popAtIndex.dismiss();
                        switch (view.getId()){
                            case R.id.ll_1:
                                if(type!=201){
                                  type=201;
                                    if(fullListener!=null){
                                        fullListener.setType(type);
                                    }
                                  loadingListener.onRefresh();
                                    setTitle(type == 201?R.string.recommend: R.string.ces);
                                }
                                break;
                            case R.id.ll_2:
                                //判断是否登录
                                if(mActivity.loging()){
                                    if(type!=202){
                                        type=202;
                                        if(fullListener!=null){
                                            fullListener.setType(type);
                                        }
                                        loadingListener.onRefresh();
                                        setTitle(type == 201?R.string.recommend: R.string.ces);
                                    }
                                }
                                break;
                        }
                    }
                });

            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
        rv.setLoadingListener(loadingListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }



    XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            getServiceHelper().getRecommendList(type,1,563924);
        }

        @Override
        public void onLoadMore() {
            currpage++;
            getServiceHelper().getRecommendList(type,currpage,464647);
        }
    };

    @Override
    public void loadFirstData() {
        if (getServiceHelper() != null) {
            loadingListener.onRefresh();
        }
    }

    @Override
    public void onSucc(NetInfo netInfo) throws Exception {
        super.onSucc(netInfo);
        switch (netInfo.cmd) {
            case 201:
            case 202:
                final ResVideoList resVideoList = JSONUtil.fromJson(netInfo.json, ResVideoList.class);
                if (resVideoList == null) {
                    onFail(netInfo);
                } else {
                    currpage=resVideoList.getPageInfo().getCurrentPage();
                    totalpage=resVideoList.getPageInfo().getTotalPage();
                    if(fullListener!=null){
                        fullListener.setPage(currpage,totalpage);
                    }
                    final boolean replace = netInfo.rid==563924;
                    mActivity.post(new Runnable() {
                        @Override
                        public void run() {
                            if(replace){
                                videoLists.clear();
                            }
                            videoLists.addAll(resVideoList.getVideoList());
                            rv.refreshComplete(currpage<totalpage);
                            mAdapter.setList(videoLists);
                        }
                    });
                }

                break;
        }
    }


    @Override
    public void onFail(NetInfo netInfo) throws Exception {
        super.onFail(netInfo);
        switch (netInfo.cmd) {
            case 201:
            case 202:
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
    public interface FullListener {
        public void toFull();

        void setPage(int currpage, int totalpage);

        void setType(int type);
    }
}

/*
 * Shows a pageable list of stories in a pull-to-refresh recycler view inside RecorderActivity.
 * initData builds the list and adapter and fires the first load. The loading listener asks for
 * page 1 or the next page and tags each request with its own request id. Results come back through
 * onSucc and onFail, which the activity forwards. The id decides whether the shared videoLists is
 * replaced or extended.
 */
package me.ixnovik.shot.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.blue.util.mobile.json.JSONUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kk.trip.R;
import com.kk.trip.adapter.PublishStoryAdapter;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.modle.bean.StoryInfo;
import com.kk.trip.modle.response.ResPublishStory;
import com.kk.trip.net.NetInfo;

import java.util.ArrayList;
import java.util.List;

public class FragmentPublishStory extends BaseFragment implements View.OnClickListener {

    /**
     * Backing list shared with the adapter; only the runnables posted from onSucc change it.
     */
    List<StoryInfo> videoLists = new ArrayList<>();
    PublishStoryAdapter mAdapter;
    XRecyclerView rv;
    RecorderActivity uictx;

    @Override
    public int getLayout() {
        return R.layout.fragment_rv_bar;
    }

    @Override
    public void initData() {
        super.initData();
        // The cast requires the host to be RecorderActivity; any other host throws
        // ClassCastException here.
        uictx = (RecorderActivity) mActivity;
        setTitle(R.string.chooiseStory);
        rv = (XRecyclerView) view.findViewById(R.id.rv);
        mAdapter = new PublishStoryAdapter(mActivity, videoLists);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        rv.setHasFixedSize(true);
        rv.setAdapter(mAdapter);
        // Triggers the first page load by calling the listener directly, without waiting for a
        // pull gesture.
        loadingListener.onRefresh();
        view.findViewById(R.id.action_up).setOnClickListener(this);
    }

    @Override
    public void initListener() {
        super.initListener();
        rv.setLoadingListener(loadingListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_up:
                onBackPressed();
                break;
        }
    }

    /**
     * Page cursor: onLoadMore advances currpage before the request, onFail on a load-more rolls it
     * back, and onSucc overwrites both values with the server's page info.
     */
    int currpage = 1, totalpage = 1;

    private XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            getServiceHelper().getPublishStoryList(1, 563924);
        }

        @Override
        public void onLoadMore() {
            // The page is incremented before the request is sent, for example from 2 to 3; if the
            // request fails, onFail brings it back to 2, so the next pull asks for page 3 again.
            currpage = currpage + 1;
            getServiceHelper().getPublishStoryList(currpage, 464647);
        }
    };

    @Override
    public boolean onBackPressed() {
        uictx.closeSotry();
        // Returns true so the back press counts as handled.
        return true;
    }

    @Override
    public void onSucc(NetInfo netInfo) throws Exception {
        super.onSucc(netInfo);
        if (netInfo.cmd == 508) {
            final ResPublishStory resVideoList = JSONUtil.fromJson(netInfo.json, ResPublishStory.class);
            if (resVideoList == null) {
                onFail(netInfo);
            } else {
                currpage = resVideoList.getPageInfo().getCurrentPage();
                totalpage = resVideoList.getPageInfo().getTotalPage();
                // a refresh request replaces the list instead of appending to it
                final boolean replace = netInfo.rid == 563924;
                // The list data and the view are both updated in the runnable posted through the
                // activity.
                mActivity.post(new Runnable() {

                    @Override
                    public void run() {
                        if (replace)
                            videoLists.clear();
                        videoLists.addAll(resVideoList.getStoryList());
                        // Passes whether more pages remain: page 2 of 3 gives true, page 3 of 3
                        // gives false.
                        rv.refreshComplete(currpage < totalpage);
                        mAdapter.setList(videoLists);
                    }
                });
            }
        }
    }

    @Override
    public void onFail(NetInfo netInfo) throws Exception {
        super.onFail(netInfo);
        if (netInfo.cmd == 508) {
            // Only load-more failures undo the page increment, and the currpage > 1 check keeps it
            // from dropping below the first page.
            if (netInfo.rid == 464647 && currpage > 1)
                currpage--;
            mActivity.post(new Runnable() {

                @Override
                public void run() {
                    rv.refreshComplete();
                }
            });
        }
    }
}

/*
 * Lists the videos that can still be added to a story in a two-column staggered grid, loaded page
 * by page. When action_next is pressed, it sends the videos whose row flag is set. The refresh and
 * load-more listener requests pages through storycanadd, and onSucc builds the rows and updates
 * the list on the UI thread. A 614 reply closes the waiting dialog and calls onLeft, which hands
 * control back to the CloseListener from setData, or finishes the activity when there is no
 * listener.
 */
package com.kk.trip.aui.story;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.blue.util.mobile.json.JSONUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kk.trip.R;
import com.kk.trip.adapter.StoryAddVideoAdapter;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.StoryInfo;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.modle.bean.VideoInfo;
import com.kk.trip.modle.bean.VideoList;
import com.kk.trip.modle.response.ResVideoInfoList;
import com.kk.trip.net.NetInfo;
import com.kk.trip.util.Util;
import com.kk.trip.view.SpacesItemDecorationAll;

import java.util.ArrayList;
import java.util.List;

public class FragmentStoryAddVideo extends BaseFragment implements View.OnClickListener {
    StoryInfo storyInfo;


    int type = 0;
    XRecyclerView rv;
    StoryAddVideoAdapter mAdapter;
    List<VideoList> videoLists = new ArrayList<>();
    /**
     * currpage changes only when a reply arrives, because onLoadMore asks for currpage + 1 without
     * storing it.
     */
    int currpage = 1,totalpage=1;

    @Override
    public int getLayout() {
        return R.layout.fragment_rv_bar_next;
    }

    @Override
    public void initView() {
        super.initView();
        rv=(XRecyclerView)view.findViewById(R.id.rv);
    }
    private BaseFragment.CloseListener listener;

    /**
     * Must be called before the fragment is used, since the loading listener and onLeft read these
     * fields; it returns this so the controller can chain it.
     */
    public FragmentStoryAddVideo setData(BaseFragment.CloseListener listener,BaseActivity activity, Context context, StoryInfo storyInfo2) {
        this.listener=listener;
        mActivity=activity;
        mContext=context;
        storyInfo=storyInfo2;
        return this;
    }


    @Override
    public void initData() {
        super.initData();
        setTitle(R.string.chooisevideo);
        mAdapter=new StoryAddVideoAdapter(mActivity, videoLists, new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        rv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rv.addItemDecoration(new SpacesItemDecorationAll(1,mContext));

        rv.setAdapter(mAdapter);

        setBack();
        view.findViewById(R.id.action_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a comma list of the selected video ids by putting a comma before each one
                // and then dropping the first character: ids 5 and 9 give ",5,9", which is sent as
                // "5,9". With nothing selected, vid stays empty and no dialog or request is made.
                String vid="";
                for (int i=0;i<videoLists.size();i++){
                    if (videoLists.get(i).isFlag())
                        vid+=","+videoLists.get(i).getVideoInfo().getVideoId();
                }
                if (!Util.isBlank(vid)){
                    // The waiting dialog stays open until a 614 reply or failure closes it.
                    showWaitingDialog();
                    getServiceHelper().storyAddVideo(storyInfo.getStoryId(), vid.substring(1));
                }
            }
        });
    }
    @Override
    public void onLeft() {
        super.onLeft();
        // With a listener, the controller's close is called; FragmentStoryCtrl.close ignores the
        // id and rebuilds the story view.
        if (listener != null)
            listener.close(R.id.tv_addstory);
        else
            mActivity.finish();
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

    @Override
    public void loadFirstData() {
        super.loadFirstData();
        if (getServiceHelper() != null && loadingListener != null) {
            loadingListener.onRefresh();
        }
    }

    // request ids: 563924 = refresh, 464647 = load more
    XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {


        @Override
        public void onRefresh() {
            getServiceHelper().storycanadd(storyInfo.getStoryId(),1, 563924);
        }

        @Override
        public void onLoadMore() {
            // The next page is currpage + 1 and currpage itself is left unchanged, so a failed
            // load-more needs no rollback; onSucc stores the page the server reports.
            getServiceHelper().storycanadd(storyInfo.getStoryId(),currpage + 1, 464647);
        }
    };


    @Override
    public void onSucc(NetInfo msg) throws Exception {
        super.onSucc(msg);
        switch (msg.cmd) {
            case 613:
                // Only a refresh clears the list, and it does so on the UI thread after parsing.
                final boolean refresh = msg.rid == 563924;
                ResVideoInfoList modle = JSONUtil.fromJson(msg.json, ResVideoInfoList.class);
                if (modle == null) {
                    onFail(msg);
                    return;
                }
                currpage = modle.getPageInfo().getCurrentPage();
                totalpage = modle.getPageInfo().getTotalPage();
                final List<VideoList> items = new ArrayList<>();
                // Rows are built the same way as in the story view: each VideoInfo is wrapped with
                // a UserInfo that holds its pet name.
                for (int i = 0; i < modle.getVideoList().size(); i++) {
                    VideoList videoList = new VideoList();
                    UserInfo userInfo = new UserInfo();
                    userInfo.setPetname(((VideoInfo) modle.getVideoList().get(i)).getPetname());
                    videoList.setUserInfo(userInfo);
                    videoList.setVideoInfo((VideoInfo) modle.getVideoList().get(i));
                    items.add(videoList);
                }
                mActivity.post(new Runnable() {
                    @Override
                    public void run() {
                        if (refresh)
                            videoLists.clear();
                        videoLists.addAll(items);
                        // True while pages remain; for example, page 1 of 2 keeps load-more on.
                        rv.refreshComplete(currpage < totalpage);
                        mAdapter.setList(videoLists);
                    }
                });
                break;
            case 614:
                mActivity.post(new Runnable() {
                    @Override
                    public void run() {
                        dissmissWaitingDialog();
                        // After a successful reply, the view leaves through onLeft and returns to
                        // the story view.
                        onLeft();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onFail(NetInfo msg) throws Exception {
        super.onFail(msg);
        switch (msg.cmd) {
            case 613:
                mActivity.post(new Runnable() {
                    @Override
                    public void run() {
                        rv.refreshComplete();
                    }
                });
                break;
            case 614:
                mActivity.post(new Runnable() {
                    @Override
                    public void run() {
                        dissmissWaitingDialog();
                        // On failure, the dialog closes and msg.reason is shown; the row flags are
                        // left as they were, so the same selection can be sent again.
                        sTShort(msg.reason);
                    }
                });
                break;
            default:
                break;
        }
    }
    @Override
    public boolean onBackPressed() {
        // Back goes through onLeft, and the method returns true every time.
        onLeft();
        return true;
    }
}

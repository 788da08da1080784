/*
 * Lists the user's favorites in one scrolling view under a header whose radio group switches
 * between videos (type 0) and stories (type 1). Refreshing or switching tabs requests page one
 * through the service helper with rid 563924, and scrolling to the end requests the next page with
 * rid 464647. A successful 606 response is parsed according to the type field at the moment it
 * arrives. The results are stored in videoLists or storyInfos and handed, with the type, to the
 * single shared adapter, and an empty result shows iv_empty. Scrolling plays a parallax animation
 * on each visible video holder.
 */
package com.kk.trip.aui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import com.blue.util.mobile.json.JSONUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kk.trip.R;
import com.kk.trip.adapter.ParallaxVideoViewHolder;
import com.kk.trip.adapter.VideoStoryListAdapter;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.StoryInfo;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.modle.bean.VideoInfo;
import com.kk.trip.modle.bean.VideoList;
import com.kk.trip.modle.response.ResUserPageStory;
import com.kk.trip.modle.response.ResUserPageVideo;
import com.kk.trip.net.NetInfo;
import com.kk.trip.util.ImageUtil;
import com.kk.trip.util.Util;

import java.util.ArrayList;
import java.util.List;

public class FragmentFavorite extends BaseFragment implements View.OnClickListener {

    XRecyclerView rv;
    VideoStoryListAdapter mAdapter;
    int type;
    /**
     * One backing list per type; only the list matching type is handed to the adapter, and the
     * other keeps its last contents.
     */
    List<VideoList> videoLists = new ArrayList<VideoList>();
    List<StoryInfo> storyInfos = new ArrayList<StoryInfo>();
    /**
     * Replaced from each response's page info; onLoadMore increments it before the request and
     * onFail rolls a failed load-more back.
     */
    int currpage = 1;
    int totalpage = 1;
    /**
     * Assigned in initListener and called both by the pull-to-refresh view and by the radio group
     * handler set up in setHead.
     */
    XRecyclerView.LoadingListener loadingListener;
    View iv_empty;
    private RadioGroup rg1;
    ImageUtil imageUtil;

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

        setTitle(R.string.myfav);
        mAdapter = new VideoStoryListAdapter(mActivity, videoLists,
                new MyItemClickListener() {
                    @Override
                    public void onItemLongClick(View view, int position) {

                    }

                    @Override
                    public void onItemClick(View view, int position) {
                        // Before opening the video, the user's pic, when not null, overrides the
                        // video's own pic, and the user's pet name is copied onto the VideoInfo.
                        // The VideoInfo is then sent as the "101" extra.
                        VideoList mVideoList = videoLists.get(position);
                        VideoInfo mVideoInfo = mVideoList.getVideoInfo();
                        if (mVideoList.getUserInfo().getPic() != null) {
                            mVideoInfo.setPic(mVideoList.getUserInfo().getPic());
                        }
                        mVideoInfo.setPetname(mVideoList.getUserInfo()
                                .getPetname());
                        Intent intent = new Intent(mActivity,
                                VideoInfoActivity.class);
                        intent.putExtra("101", mVideoInfo);
                        sA(intent);
                    }
                }, 4);

        rv.setLayoutManager(new LinearLayoutManager(mActivity));

        rv.setHasFixedSize(true);
        // The favorite_top header holds the radio group and the empty-state view; setHead wires
        // both up at the end of initData.
        View header = Util.getLayoutById(mContext, rv, R.layout.favorite_top);
        rv.addHeaderView(header);
        rv.setAdapter(mAdapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // On each scroll step, every attached child whose holder is a
                // ParallaxVideoViewHolder animates its image; other holders, such as the header,
                // are skipped.
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    if (recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) instanceof ParallaxVideoViewHolder) {
                        ((ParallaxVideoViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i))).animateImage();
                    }
                }
            }
        });
        setBack();
        imageUtil = new ImageUtil(mContext);
        setHead(header);

    }

    @Override
    public void onLeft() {
        super.onLeft();
        mActivity.finish();
    }

    public void setHead(View view) {
        rg1 = (RadioGroup) view.findViewById(R.id.rg1);
        iv_empty = view.findViewById(R.id.iv_empty);

        rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Either tab sets type and reloads page one; checked ids other than r1 and r2
                // change nothing.
                switch (checkedId) {
                    case R.id.r1:
                        type = 0;
                        loadingListener.onRefresh();
                        break;
                    case R.id.r2:
                        type = 1;
                        loadingListener.onRefresh();
                        break;
                }
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
        loadingListener = new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // Always page 1 with the refresh rid; the current type decides which kind of
                // favorites is fetched.
                getServiceHelper().getFavorite(type, 1, 563924);
            }

            @Override
            public void onLoadMore() {
                // E.g. currpage 2 asks for page 3; the response or onFail then settles the real
                // value.
                currpage++;
                getServiceHelper().getFavorite(type, currpage, 464647);
            }
        };
        rv.setLoadingListener(loadingListener);
        // The first load happens here, with type still at its default of 0.
        loadingListener.onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onSucc(NetInfo netInfo) throws Exception {
        super.onSucc(netInfo);

        switch (netInfo.cmd) {
            case 606:
                // The branch follows the current type, not the tab that was active when the
                // request was sent.
                if (type == 0) {
                    // Only a refresh clears the list, on the UI thread after parsing.
                    final boolean replace = netInfo.rid == 563924;
                    ResUserPageVideo resUserPage = JSONUtil.fromJson(
                            netInfo.json, ResUserPageVideo.class);
                    if (resUserPage == null) {
                        onFail(netInfo);
                        break;
                    }
                    // Server page info replaces the local counters.
                    currpage = resUserPage.getPageInfo().getCurrentPage();
                    totalpage = resUserPage.getPageInfo().getTotalPage();
                    // Each returned VideoInfo is wrapped in a new VideoList whose UserInfo has
                    // only its pet name set. The wrapping happens before posting, so the runnable
                    // only touches the list and the views.
                    final List<VideoList> items = new ArrayList<VideoList>();
                    for (int i = 0; i < resUserPage.getVideoList().size(); i++) {
                        VideoList videoList = new VideoList();
                        UserInfo userInfo = new UserInfo();
                        userInfo.setPetname(resUserPage.getVideoList().get(i)
                                .getPetname());
                        videoList.setUserInfo(userInfo);
                        videoList.setVideoInfo(resUserPage.getVideoList().get(
                                i));
                        items.add(videoList);
                    }
                    mActivity.post(new Runnable() {
                        @Override
                        public void run() {
                            if (replace) {
                                videoLists.clear();
                            }
                            videoLists.addAll(items);
                            // The flag is true while more pages remain, e.g. page 1 of 3 → true.
                            rv.refreshComplete(currpage < totalpage);
                            // setType runs before setList so the adapter knows which kind of item
                            // the list it receives holds.
                            mAdapter.setType(type);
                            mAdapter.setList(videoLists);
                            // The count is read after setList, so the empty view reflects the
                            // merged list.
                            if (mAdapter.getItemCount() <= 0) {
                                iv_empty.setVisibility(View.VISIBLE);
                            } else {
                                iv_empty.setVisibility(View.GONE);
                            }
                        }
                    });
                } else if (type == 1) {
                    // Stories need no wrapping: a refresh replaces storyInfos with the parsed
                    // list, and a load-more appends to it.
                    final boolean replace = netInfo.rid == 563924;
                    final ResUserPageStory resUserPageStory = JSONUtil.fromJson(
                            netInfo.json, ResUserPageStory.class);
                    if (resUserPageStory == null) {
                        onFail(netInfo);
                        break;
                    }
                    currpage = resUserPageStory.getPageInfo().getCurrentPage();
                    totalpage = resUserPageStory.getPageInfo().getTotalPage();
                    mActivity.post(new Runnable() {

                        @Override
                        public void run() {
                            if (replace) {
                                storyInfos.clear();
                            }
                            storyInfos.addAll(resUserPageStory.getStoryList());
                            rv.refreshComplete(currpage < totalpage);
                            mAdapter.setType(type);
                            mAdapter.setList(storyInfos);
                            if (mAdapter.getItemCount() <= 0) {
                                iv_empty.setVisibility(View.VISIBLE);
                            } else {
                                iv_empty.setVisibility(View.GONE);
                            }
                        }
                    });
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFail(NetInfo netInfo) throws Exception {
        super.onFail(netInfo);
        switch (netInfo.cmd) {
            case 606:
                // Any failure for 606 stops the loading indicator and steps a failed load-more
                // page back, and items already loaded stay in place.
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

            default:
                break;
        }

    }
}

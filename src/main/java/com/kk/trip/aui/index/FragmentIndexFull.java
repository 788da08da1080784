/*
 * Shows a vertical, page-snapping list of full-screen video items and plays only the item that a
 * visibility calculator marks active. Pages come from the service helper's getRecommendList.
 * onSucc either replaces the shared videoLists (request id 563924, used by pull-to-refresh and the
 * first load) or appends to it (464647, used when paging reaches the last item), then hands the
 * list to MyAdapter. Scroll events feed SingleListViewItemActiveCalculator, which calls setActive
 * or deactivate on each ViewHolder to load or stop its MyTextureVideoView. setFullListener lets a
 * host pass in its own list, page state and type, and FullListener reports page changes and
 * full-screen requests back to it.
 */
package com.kk.trip.aui.index;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blue.util.mobile.json.JSONUtil;
import com.kk.trip.R;
import com.kk.trip.aui.VideoInfoActivity;
import com.kk.trip.base.Action;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.base.BaseFragmentActivity;
import com.kk.trip.modle.bean.LocationInfo;
import com.kk.trip.modle.bean.ShareInfo;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.modle.bean.VideoInfo;
import com.kk.trip.modle.bean.VideoList;
import com.kk.trip.modle.response.ResVideoList;
import com.kk.trip.net.NetInfo;
import com.kk.trip.pop.PopMore;
import com.kk.trip.util.ImageUtil;
import com.kk.trip.view.MediaController;
import com.kk.trip.view.PushRecyclerView;
import com.kk.trip.view.SuperSwipeRefreshLayout;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.pili.pldroid.player.PLMediaPlayer;
import com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator;
import com.waynell.videolist.visibility.items.ListItem;
import com.waynell.videolist.visibility.scroll.ItemsProvider;
import com.waynell.videolist.visibility.scroll.RecyclerViewItemPositionGetter;

import java.util.ArrayList;
import java.util.List;

import me.ixnovik.shot.ui.MyTextureVideoView;
import me.ixnovik.shot.ui.VideoLoadMvpView;
import me.ixnovik.shot.ui.VideoLoadTarget;

/**
 * Fragment that owns the list, the pull-to-refresh header and the paging state, and routes
 * lifecycle pauses and resumes to the video of the top attached item.
 */
public class FragmentIndexFull extends BaseFragment implements View.OnClickListener {

    private PushRecyclerView rv;
    /**
     * Picks the single active item from the adapter (as ItemsProvider) and the layout manager's
     * positions, and drives setActive and deactivate on the holders.
     */
    private SingleListViewItemActiveCalculator mCalculator;
    /**
     * Last state reported by onScrollStateChanged. Every onScrolled call passes it to the
     * calculator.
     */
    private int mScrollState;
    MyAdapter mAdapter;
    /**
     * The same list object is shared with the adapter through setList. setFullListener may swap it
     * for a list the host owns.
     */
    List<VideoList> videoLists = new ArrayList<>();
    /**
     * Page counters start at 1. onSucc overwrites both with the server's page info, and paging
     * stops once currpage reaches totalpage.
     */
    int currpage = 1;
    int totalpage = 1;
    FullListener fullListener;
    SuperSwipeRefreshLayout mSwipeRefreshWidget;
    ImageView ivTop, ivMid;
    /**
     * Assigned when a pull starts. It stays null if a replacing load finishes before any pull,
     * which is why the stop calls check for null.
     */
    AnimationDrawable animationDrawable;
    @Override
    public int getLayout() {
        return R.layout.fragment_index_full;
    }

    @Override
    public void initView() {
        super.initView();
        rv = (PushRecyclerView) view.findViewById(R.id.rv);
        mSwipeRefreshWidget = (SuperSwipeRefreshLayout) view.findViewById(R.id.id_swiperefreshlayout);
    }
    /**
     * Passed unchanged to every getRecommendList call. Only setFullListener assigns it.
     */
    int type;
    @Override
    public void initData() {
        super.initData();
        // The adapter keeps a reference to videoLists. The list later cleared and filled in onSucc
        // is therefore the one it already shows.
        mAdapter = new MyAdapter(videoLists);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        // The calculator needs the adapter as an ItemsProvider so it can look up attached holders
        // by position through getListItem.
        mCalculator = new SingleListViewItemActiveCalculator(mAdapter, new RecyclerViewItemPositionGetter(layoutManager, rv));
        rv.setLayoutManager(layoutManager);
        rv.setHasFixedSize(true);
        rv.setAdapter(mAdapter);
        // The header is inflated without a parent because SuperSwipeRefreshLayout attaches it
        // through setHeaderView.
        View header = LayoutInflater.from(mSwipeRefreshWidget.getContext()).
                inflate(R.layout.pull_to_refresh_head_else, null);
        ivTop = (ImageView) header.findViewById(R.id.iv_top);
        ivMid = (ImageView) header.findViewById(R.id.iv_mid);

        mSwipeRefreshWidget.setHeaderViewBackgroundColor(0xFFFFFFFF);

        mSwipeRefreshWidget.setHeaderView(header);
        mSwipeRefreshWidget.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新
                ivTop.setImageResource(R.drawable.logotop);
                // The cast succeeds only if the drawable set just above is an AnimationDrawable.
                // Otherwise the refresh callback throws ClassCastException.
                animationDrawable = (AnimationDrawable)ivTop.getDrawable();
                animationDrawable.start();
                ivMid.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.logo_round));
                // Stops the top video before the list is replaced. getViewHolder throws when
                // nothing matches, so the failure is caught and only logged.
                try {
                    getViewHolder().getVideoView().toStop();
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The reload runs 200 ms later with page 1 and request id 563924, so onSucc treats
                // it as a replacing load and ends the header animation.
                mActivity.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getServiceHelper().getRecommendList(type, 1, 563924);
                    }
                },200);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                mScrollState = newState;
                // The idle pass is skipped while the adapter is empty, so the calculator only runs
                // on a non-empty list.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mAdapter.getItemCount() > 0) {
                    mCalculator.onScrollStateIdle();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Every scroll step re-evaluates which item is active, not only the idle ones.
                mCalculator.onScrolled(mScrollState, true);
            }
        });
        // Paging is triggered by landing on the last item rather than by scrolling. Example:
        // totalpage 3, currpage 1, ten items; landing on index 9 bumps currpage to 2 and requests
        // page 2 with id 464647. onFail decrements it back if that request fails.
        rv.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                try {
                    if (newPosition == videoLists.size() - 1
                            && currpage < totalpage) {
                        if (getServiceHelper() != null) {
                            currpage++;
                            getServiceHelper().getRecommendList(type, currpage, 464647);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Arms the one-time calculator pass in onBind for position 0, so the first video activates
        // without any scroll.
        flag = true;
    }

    /**
     * Converts an adapter position to a child index by subtracting the first visible position.
     * Example: first visible 4 and position 6 gives child 2. Positions above the first visible one
     * throw NullPointerException, and the cast assumes every child is a MyAdapter.ViewHolder.
     */
    public MyAdapter.ViewHolder getViewHolder(int position) throws Exception {
        int first = ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition();
        if (position - first < 0){
            throw new NullPointerException("");
        }
        View view = rv.getChildAt(position - first);
        if (rv.getChildViewHolder(view) == null){
            throw new NullPointerException("");
        }
        MyAdapter.ViewHolder viewHolder
                = (MyAdapter.ViewHolder) rv.getChildViewHolder(view);
        return viewHolder;
    }

    /**
     * Returns the holder of child 0, the top-most attached view. Every caller wraps this in
     * try/catch because the lookup or the cast can throw.
     */
    public MyAdapter.ViewHolder getViewHolder() throws Exception {
        View view = rv.getChildAt(0);
        if (view != null && rv.getChildViewHolder(view) == null) {
            throw new NullPointerException("");
        }
        MyAdapter.ViewHolder viewHolder
                = (MyAdapter.ViewHolder) rv.getChildViewHolder(view);
        return viewHolder;
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    int count=0;
    @Override
    public void loadFirstData() {
        if (getServiceHelper() != null) {
            if (videoLists.size() <= 0) {
                getServiceHelper().getRecommendList(type, currpage, 563924);
            }else {
                try {
                    getViewHolder().fouseStart();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onMyPause() {
        super.onMyPause();
        try {
            mSwipeRefreshWidget.setRefreshing(false);
            getViewHolder().pause();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Routes the system pause through onMyPause, so a hidden tab and a paused activity stop
        // playback the same way.
        onMyPause();
    }

    @Override
    public void onSucc(NetInfo netInfo) throws Exception {
        super.onSucc(netInfo);
        switch (netInfo.cmd) {
            case 201:
            case 202:
                final ResVideoList resVideoList = JSONUtil.fromJson(netInfo.json, ResVideoList.class);
                // An unparseable reply takes the onFail path, so the page rollback and the
                // refresh-animation stop still happen.
                if (resVideoList == null) {
                    onFail(netInfo);
                } else {
                    // Server values replace the local counters, including the optimistic
                    // currpage++ made in the page listener.
                    currpage = resVideoList.getPageInfo().getCurrentPage();
                    totalpage = resVideoList.getPageInfo().getTotalPage();
                    if (fullListener != null) {
                        fullListener.setPage(currpage, totalpage);
                    }
                    // Only request id 563924 replaces the list. Any other id appends to it.
                    final boolean replace = netInfo.rid == 563924;
                    if (replace) {
                        flag = true;
                        // count is returned as the view type for every position. Each replacing
                        // load therefore gives a new type, and RecyclerView will not reuse pooled
                        // holders created under the old one.
                        count++;
                        // Runnables posted through mActivity.post run in the order they were
                        // queued, so the header animation stops before the list swap queued next.
                        mActivity.post(new Runnable() {
                            public void run(){

                                if (animationDrawable != null){
                                    animationDrawable.stop();
                                }
                                ivMid.clearAnimation();
                                ivTop.clearAnimation();
                                mSwipeRefreshWidget.setRefreshing(false);
                            }
                        });
                    }
                    mActivity.post(new Runnable() {
                        public void run(){

                            if (replace) {
                                // Clearing and filling happen inside the posted runnable, so the
                                // adapter's list changes in the same step as notifyDataSetChanged.
                                videoLists.clear();
                            }
                            videoLists.addAll(resVideoList.getVideoList());
                            // Passes the same list reference back and notifies a full data change,
                            // which rebinds every visible holder.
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
                // A failed page load rolls the page counter back. Refresh failures stop the header
                // animation and the spinner. A failed page load changes nothing on screen.
                if (netInfo.rid == 464647) {
                    currpage--;
                }
                if (netInfo.rid == 563924) {
                    mActivity.post(new Runnable() {
                    public void run(){

                        if (animationDrawable != null){
                            animationDrawable.stop();
                        }
                        ivMid.clearAnimation();
                        ivTop.clearAnimation();
                        mSwipeRefreshWidget.setRefreshing(false);
                    }
                });
            }
            break;
        }
    }

    /**
     * Overwrites the activity, context, list, paging state and type, and returns this for
     * chaining. The adapter is built from videoLists in initData, so a list given before then is
     * the one it shows. After that, only onSucc's setList points the adapter at whatever list the
     * field holds.
     */
    public FragmentIndexFull setFullListener(FullListener fullListener, BaseActivity ba, Context context, List<VideoList> videoLists, int currpage, int totalpage, int type) {
        this.mActivity = ba;
        this.mContext = context;
        this.fullListener = fullListener;
        this.videoLists = videoLists;
        this.currpage = currpage;
        this.totalpage = totalpage;
        this.type = type;
        return this;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser) {
            onMyPause();
        }
    }

    @Override
    public void onMyResume() {
        super.onMyResume();
        mActivity.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    getViewHolder().fouseStart();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    /**
     * moveFull is called after the full-screen button stops playback. setPage receives the current
     * and total page after each successful load.
     */
    public interface FullListener {
        void moveFull();

        void setPage(int i, int j);
    }

    /**
     * True until position 0 has been bound once after initData or a replacing load.
     */
    boolean flag = false;

    /**
     * Adapter that binds VideoList items to full-screen holders and, as an ItemsProvider, exposes
     * attached holders to the visibility calculator.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> implements ItemsProvider{


        ImageUtil imageUtil;

        private List<VideoList> mListItems;
        public MyAdapter(List<VideoList> videoLists) {
            // A null list is replaced by an empty one, so getItemCount never dereferences null.
            this.mListItems = videoLists==null?new ArrayList<VideoList>():videoLists;
            // One ImageUtil instance serves the image loads of every bind.
            imageUtil = new ImageUtil(mContext);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
// Every view type inflates the same item layout, so the type only separates recycling pools.
switch (viewType){
    default:
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.videolist_full_item, parent, false));

}
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            VideoList object = mListItems.get(position);
            holder.onBind(position, object, imageUtil);
        }

        @Override
        public int getItemCount() {
            return mListItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every position shares one type, equal to the number of replacing loads so far.
            return count;
        }

        @Override
        public ListItem getListItem(int position) {
            // Returns the holder only while that position is attached. Detached positions give the
            // calculator null.
            final RecyclerView.ViewHolder viewHolder = rv.findViewHolderForAdapterPosition(position);
            if (viewHolder instanceof ListItem) {
                return (ListItem) viewHolder;
            }
            return null;
        }

        @Override
        public int listItemSize() {
            return getItemCount();
        }

        /**
         * Replaces the backing list and rebinds everything. There is no item-level change
         * notification.
         */
        public void setList(List<VideoList> videoLists){
            this.mListItems=videoLists;
            notifyDataSetChanged();
        }

        public class FirstViewHolder extends ViewHolder{

            public FirstViewHolder(View view) {
                super(view);

            }
        }

        /**
         * Holder for one video item. videoState moves from IDLE on bind to ACTIVED on setActive
         * and DEACTIVED on deactivate, and the video path is only set once the holder is active.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements ViewPropertyAnimatorListener, VideoLoadMvpView, ListItem {
            private static final int STATE_IDLE = 0;
            private static final int STATE_ACTIVED = 1;
            private static final int STATE_DEACTIVED = 2;

            /**
             * videoResourceReady loads a path only in STATE_ACTIVED, and reset forces STATE_IDLE
             * on every bind.
             */
            private int videoState = STATE_IDLE;

            private ImageView mediacontrollerPreview;
            private MyTextureVideoView videoView;
            private MediaController mediacontroller;
            VideoLoadTarget videoTarget;
            private ImageButton mediacontrollerFull;
            private ProgressBar mediacontrollerProgress;
            private View loading;
            private LinearLayout llInfo;
            private ImageView ivIcon;
            private ImageView ivVLogo;
            private TextView title;
            private TextView name;
            private TextView tvLocation;
            private LinearLayout llTool;
            private LinearLayout llToolUp;
            private ImageView ivUp;
            private TextView tvUp;
            private LinearLayout llToolComment;
            private ImageView ivComment;
            private TextView tvComment;
            private LinearLayout llToolFavorite;
            private ImageView ivFavorite;
            private TextView tvFavorite;
            private LinearLayout llToolMore;
            private ImageView ivMore;
            private TextView tvMore;

            VideoList mVideoList;
            VideoInfo mVideoInfo;
            public ViewHolder(View view) {
                super(view);
                mediacontrollerPreview = (ImageView) view.findViewById(R.id.mediacontroller_preview);
                videoView = (MyTextureVideoView) view.findViewById(R.id.video_view);
                mediacontroller = (MediaController) view.findViewById(R.id.mediacontroller);
                videoTarget = new VideoLoadTarget(this, true, false);
                videoView.setMediaController(mediacontroller);
                // The video view starts fully transparent so the blurred preview shows underneath.
                // videoBeginning makes it opaque.
                videoView.setAlpha(0);

                mediacontroller.setMediaPlayer(videoView);
                mediacontrollerFull = (ImageButton) view.findViewById(R.id.mediacontroller_full);
                mediacontrollerProgress = (ProgressBar) view.findViewById(R.id.mediacontroller_progress);
                loading = view.findViewById(R.id.loading);
                // The video view shows and hides the loading view while buffering.
                videoView.setBufferingIndicator(loading);
                llInfo = (LinearLayout) view.findViewById(R.id.ll_info);

                ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
                ivVLogo = (ImageView) view.findViewById(R.id.iv_v_logo);
                title = (TextView) view.findViewById(R.id.title);
                name = (TextView) view.findViewById(R.id.name);
                tvLocation = (TextView) view.findViewById(R.id.tv_location);

                llTool = (LinearLayout) view.findViewById(R.id.ll_tool);

                llToolUp = (LinearLayout) view.findViewById(R.id.ll_tool_up);
                ivUp = (ImageView) view.findViewById(R.id.iv_up);
                tvUp = (TextView) view.findViewById(R.id.tv_up);

                llToolComment = (LinearLayout) view.findViewById(R.id.ll_tool_comment);
                ivComment = (ImageView) view.findViewById(R.id.iv_comment);
                tvComment = (TextView) view.findViewById(R.id.tv_comment);


                llToolFavorite = (LinearLayout) view.findViewById(R.id.ll_tool_favorite);
                ivFavorite = (ImageView) view.findViewById(R.id.iv_favorite);
                tvFavorite = (TextView) view.findViewById(R.id.tv_favorite);

                llToolMore = (LinearLayout) view.findViewById(R.id.ll_tool_more);
                ivMore = (ImageView) view.findViewById(R.id.iv_more);
                tvMore = (TextView) view.findViewById(R.id.tv_more);

                // Playback stops before the host is told to go full screen, so only one player
                // keeps playing.
                mediacontrollerFull.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoView.stopPlayback();
                        fullListener.moveFull();
                    }
                });
                llToolUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Updates the shared VideoInfo optimistically, then sends the request.
                        // Example: isLike 0 and likes 5 become isLike 1 and likes 6, upVideo is
                        // sent, and reloadUp shows 6 with the checked icon. Nothing happens unless
                        // mActivity.loging() returns true.
                        if (mActivity.loging()) {
                            if (mVideoInfo.getIsLike() == 0) {
                                mVideoInfo.setIsLike(1);
                                mVideoInfo.setLikes(mVideoInfo.getLikes() + 1);
                                getServiceHelper().upVideo(mVideoInfo.getVideoId());
                            } else {
                                mVideoInfo.setIsLike(0);
                                mVideoInfo.setLikes(mVideoInfo.getLikes() - 1);
                                getServiceHelper().unUpVideo(mVideoInfo.getVideoId());
                            }
                            reloadUp();
                        }
                    }
                });
                llToolFavorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips isFavorite locally before the request, and reloadFavorite redraws
                        // immediately. It is gated by loging() like the up button.
                        if (mActivity.loging()) {
                            if (mVideoInfo.getIsFavorite() == 0) {
                                mVideoInfo.setIsFavorite(1);
                                getServiceHelper().favoriteVideo(mVideoInfo.getVideoId());
                            } else {
                                mVideoInfo.setIsFavorite(0);
                                getServiceHelper().unFavoriteVideo(mVideoInfo.getVideoId());
                            }
                            reloadFavorite();
                        }
                    }
                });
                llToolComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens BaseFragmentActivity. The extra under key 46456 selects the page,
                        // and key 101 carries the video id.
                        Intent intent = new Intent(mActivity, BaseFragmentActivity.class);
                        intent.putExtra("46456", 7);
                        intent.putExtra("101", mVideoInfo.getVideoId());
                        mActivity.startActivity(intent);
                    }
                });
                llToolMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share data comes from the bound VideoInfo, whose avatar and nickname
                        // onBind copies from the user info.
                        new PopMore(mActivity, new ShareInfo(
                                mVideoInfo.getVideoId(),
                                mVideoInfo.getPetname(),
                                mVideoInfo.getTitle(),
                                mVideoInfo.getCover(),
                                mVideoInfo.getUrl()
                        ));
                    }
                });
                ivIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The avatar and the name build the same UserInfo from the bound VideoInfo
                        // and open the same user page.
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUserId(mVideoInfo.getUserId());
                        userInfo.setPetname(mVideoInfo.getPetname());
                        userInfo.setPic(mVideoInfo.getPic());
                        Action.toUserInfo(mActivity, userInfo);
                    }
                });
                name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUserId(mVideoInfo.getUserId());
                        userInfo.setPetname(mVideoInfo.getPetname());
                        userInfo.setPic(mVideoInfo.getPic());
                        Action.toUserInfo(mActivity, userInfo);
                    }
                });
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the whole VideoInfo under key 101, so the detail page receives
                        // the current like and favorite flags.
                        Intent intent = new Intent(mActivity, VideoInfoActivity.class);
                        intent.putExtra("101", mVideoInfo);
                        mActivity.startActivity(intent);
                    }
                });
                tvLocation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same host activity as the comment button, with a different page value
                        // and a LocationInfo built from the bound video.
                        Intent intent = new Intent(mActivity, BaseFragmentActivity.class);
                        intent.putExtra("46456", 10);
                        intent.putExtra("101", new LocationInfo(mVideoInfo));
                        sA(intent);
                    }
                });

            }

            /**
             * Shows the checked icon and text when isFavorite is 1. Any other value shows the
             * unchecked pair.
             */
            private void reloadFavorite() {
                if (mVideoInfo.getIsFavorite() == 1) {
                    ivFavorite.setImageResource(R.drawable.btn_favoritew_checked);
                    tvFavorite.setText(R.string.favorited);
                } else {
                    ivFavorite.setImageResource(R.drawable.btn_favoritew);
                    tvFavorite.setText(R.string.favorite);
                }
            }

            private void reloadComment() {
                // Shows the numeric count when positive. Zero or negative shows the comment label.
                if (mVideoInfo.getComments() > 0) {
                    tvComment.setText(mVideoInfo.getComments()+"");
                } else {
                    tvComment.setText(R.string.comment);
                }
            }

            /**
             * Icon and count are set independently. Example: isLike 1 with likes 0 shows the
             * checked icon next to the up label.
             */
            private void reloadUp() {
                if (mVideoInfo.getIsLike() == 1) {
                    ivUp.setImageResource(R.drawable.btn_upw_checked);
                } else {
                    ivUp.setImageResource(R.drawable.btn_upw);
                }
                if (mVideoInfo.getLikes() > 0) {
                    tvUp.setText(mVideoInfo.getLikes()+"");
                } else {
                    tvUp.setText(R.string.up);
                }
            }

            /**
             * toJump is the pause path used by onMyPause.
             */
            public void pause() {
                videoView.toJump();
            }

            public void start() {
                // Starts only a stopped video whose view is marked activated.
                if (!videoView.isPlaying() && videoView.isActivated()) {
                    videoView.toStart();
                }
            }

            /**
             * Unlike start, ignores the activated flag and starts any stopped video.
             */
            public void fouseStart() {
                if (!videoView.isPlaying()) {
                    videoView.toStart();
                }
            }

            /**
             * Called first in every bind, so a recycled holder drops the previous item's playback
             * and hides its video before new data is shown.
             */
            private void reset(){
                videoState = STATE_IDLE;
                videoView.toStop();
                videoStopped();
            }

            int position;
            /**
             * Copies the avatar and nickname from the item's UserInfo into its VideoInfo, so click
             * handlers, sharing and the detail page all read one object.
             */
            public void onBind(int pos, Object item, ImageUtil imageUtil) {
                reset();
                position = pos;
                mVideoList = (VideoList) item;
                mVideoInfo = mVideoList.getVideoInfo();
                mVideoInfo.setPic(mVideoList.getUserInfo().getPic());
                mVideoInfo.setPetname(mVideoList.getUserInfo().getPetname());

                imageUtil.getNetPicBlur(mediacontrollerPreview, mVideoInfo.getCover());
                imageUtil.getNetPicRound(ivIcon, mVideoInfo.getPic());

                tvLocation.setText(mVideoInfo.getLocation()+"");

                name.setText("by " + mVideoInfo.getPetname()+"");
                title.setText(mVideoInfo.getTitle()+"");

                if (mVideoList.getUserInfo().isVip()) {
                    ivVLogo.setVisibility(View.VISIBLE);
                } else {
                    ivVLogo.setVisibility(View.GONE);
                }

                reloadUp();
                reloadComment();
                reloadFavorite();

                // reset has just set STATE_IDLE, so this call sets no path here. The URL is loaded
                // only when setActive runs.
                videoResourceReady(mVideoInfo.getUrl());
                // Type 0 selects ratio 1 and type 1 selects ratio 2. Any other type keeps the
                // view's previous ratio.
                if (mVideoInfo.getType() == 0) {
                    videoView.setDisplayAspectRatio(1);
                } else if (mVideoInfo.getType() == 1) {
                    videoView.setDisplayAspectRatio(2);
                }

                // The first bind of position 0 after flag is armed posts one calculator pass 200
                // ms later, since no scroll event has happened yet, then disarms the flag.
                if (flag && pos == 0){

                    // first item
                    mActivity.postDelayed(new Runnable() {
                        public void run() {
                            mCalculator.onScrolled(mScrollState, true);
                        }
                    }, 200);

                    flag=false;
                }
            }

            @Override
            public MyTextureVideoView getVideoView() {
                return videoView;
            }

            @Override
            public void videoBeginning() {
                videoView.setAlpha(1);
            }

            /**
             * Hides the video surface again and shows the loading view until the next
             * videoBeginning.
             */
            @Override
            public void videoStopped() {
                videoView.setAlpha(0);
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void videoPrepared(PLMediaPlayer plMediaPlayer) {

            }

            @Override
            public void videoResourceReady(String videoPath) {
                if (videoState == STATE_ACTIVED) {
                    videoView.toSetVideoPath(videoPath);
                }
            }

            @Override
            public void videoSeek(int current) {

            }

            @Override
            public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int i, int i1) {

            }

            @Override
            public void onAnimationStart(View view) {
            }

            @Override
            public void onAnimationEnd(View view) {
            }

            @Override
            public void onAnimationCancel(View view) {
            }

            @Override
            public void setActive(View newActiveView, int newActiveViewPosition) {
                videoState = STATE_ACTIVED;
                if (mVideoInfo != null) {
                    mActivity.postDelayed(new Runnable() {
                        public void run() {
                            videoView.toSetVideoPath(mVideoInfo.getUrl());
                        }
                    }, 100);
                }
            }

            @Override
            public void deactivate(View currentView, int position) {
                videoState = STATE_DEACTIVED;
                videoView.toStop();
                videoStopped();
            }
        }
    }

}

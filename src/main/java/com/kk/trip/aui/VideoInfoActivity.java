/*
 * Shows one video's detail page: a header with the player, author, title, counters and a map pin,
 * above a pull-to-refresh list of comments. onCreate reads the VideoInfo from the intent, inflates
 * a horizontal or vertical header, wires it in initHeader and fills it in setHeader. Each detail
 * reply then replaces mVideoInfo and commentInfos and calls setHeader again on the UI thread. Like
 * and favourite taps change mVideoInfo at once and redraw through reloadUp and reloadFavorite
 * while the request goes out. The map view and player follow the activity's lifecycle calls, and
 * flag links onPause to the delayed restart in onResume.
 */
package com.kk.trip.aui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.blue.util.mobile.json.JSONUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kk.trip.R;
import com.kk.trip.adapter.VideoCommentAdapter;
import com.kk.trip.base.Action;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.BaseFragmentActivity;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.CommentInfo;
import com.kk.trip.modle.bean.Location;
import com.kk.trip.modle.bean.LocationInfo;
import com.kk.trip.modle.bean.ShareInfo;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.modle.bean.VideoInfo;
import com.kk.trip.modle.response.ResVideoDetail;
import com.kk.trip.net.NetInfo;
import com.kk.trip.pop.PopMore;
import com.kk.trip.service.ServiceCallback;
import com.kk.trip.service.SimpleCallback;
import com.kk.trip.util.DateUtil;
import com.kk.trip.util.ImageUtil;
import com.kk.trip.util.Util;
import com.kk.trip.view.MediaController;

import java.util.ArrayList;
import java.util.List;

import me.ixnovik.shot.ui.MyTextureVideoView;

public class VideoInfoActivity extends BaseActivity implements OnClickListener {

    private MyTextureVideoView videoView;
    /**
     * Set in onPause and cleared at the end of onResume, so only a resume that follows a pause
     * restarts playback; the first resume after onCreate leaves the player to its autoplay option.
     */
    boolean flag = false;
    ImageUtil imageUtil;

    @Override
    protected ServiceCallback getServiceCallback() {
        return new LoginThirdCallbackImpl(this);
    }

    @Override
    protected void onServiceBinded() {
        // Detail is fetched only once the service is bound. The header is first drawn from the
        // VideoInfo passed in the intent, then redrawn from this reply. A page closed for want of
        // a video is bound all the same, and asks for nothing.
        if (mVideoInfo != null)
            getServiceHelper().getVideoDetail(mVideoInfo.getVideoId());
    }

    /**
     * Receives service results for this activity's request id; every view change is handed to post
     * rather than made inside the callback itself.
     */
    private class LoginThirdCallbackImpl extends SimpleCallback {

        LoginThirdCallbackImpl(BaseActivity act) {
            super(act, VideoInfoActivity.this.getRequestId());
        }

        @Override
        public void onNetworkUnavailable(NetInfo netInfo) throws Exception {
            super.onNetworkUnavailable(netInfo);

        }


        @Override
        public void onSucc(final NetInfo info) throws Exception {
            // Only replies whose cmd is 607 are handled here; any other reply to this request id
            // falls through untouched.
            if (info.cmd == 607) {
                final ResVideoDetail mresVideoDetail = JSONUtil.fromJson(info.json, ResVideoDetail.class);
                // A body that fails to parse is treated as a failure, so the refresh spinner still
                // stops.
                if (mresVideoDetail == null) {
                    onFail(info);
                    return;
                }
                // Both fields are swapped before the post, so the Runnable reads the new values
                // when it runs.
                mVideoInfo = mresVideoDetail.getVideoInfo();
                commentInfos = mresVideoDetail.getCommentList();
                VideoInfoActivity.this.post(new Runnable() {
                    @Override
                    public void run() {
                        setHeader();
                        // The adapter gets the new list together with the total comment count from
                        // the detail.
                        mAdapter.setList(commentInfos, mVideoInfo.getComments());
                        rv.refreshComplete();
                    }
                });
            }
        }

        @Override
        public void onFail(NetInfo info) throws Exception {
            // Failure only ends the pull-to-refresh state; the header and the list keep what they
            // showed before.
            if (info.cmd == 607) {
                VideoInfoActivity.this.post(new Runnable() {

                    @Override
                    public void run() {
                        rv.refreshComplete();
                    }
                });
            }
        }
    }

    MediaController mediaController;
    private View loading;
    private View mediacontrollerFull;
    private ImageView shotReleasePreview;

    XRecyclerView rv;


    private LinearLayout llToolUp, llToolComment, llToolFavorite, llToolMore;

    List<CommentInfo> commentInfos;
    VideoCommentAdapter mAdapter;
    private ImageView ivIcon;
    private TextView name, time, title;

    private LinearLayout llTool;
    private ImageView ivUp, ivComment, ivFavorite, ivMore;
    private ImageView ivVLogo;
    private TextView tvUp, tvComment, tvFavorite, tvMore;

    private MapView mMapView;
    private TextView addressName, addressDetail;

    private LinearLayout llAddress;

    VideoInfo mVideoInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoinfo);
        // The video arrives under key "101"; without it the page has nothing to draw and closes at
        // once, so initHeader never runs and every view field stays null.
        mVideoInfo = (VideoInfo) getIntent().getSerializableExtra("101");
        if (mVideoInfo == null) {
            finish();
            return;
        }
        imageUtil = new ImageUtil(this);
        rv = (XRecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));

        commentInfos = new ArrayList<CommentInfo>();
        mAdapter = new VideoCommentAdapter(this, commentInfos, new MyItemClickListener() {

            @Override
            public void onItemLongClick(View v, int pos) {

            }

            @Override
            public void onItemClick(View v, int pos) {

            }
        });
        int id;
        // Type 1 selects the horizontal header layout; every other value, including 0, uses the
        // vertical one.
        if (mVideoInfo.getType() == 1) {
            id = R.layout.layout_videoinfo_h;
        } else {
            id = R.layout.layout_videoinfo_v;
        }
        // Inflated against the content root for its layout params but not attached (false),
        // because XRecyclerView adds it as its own header below.
        View mHeaderView = LayoutInflater.from(this).inflate(id, (ViewGroup) findViewById(android.R.id.content), false);
        initHeader(mHeaderView);

        // mMapView is only found inside initHeader, so the map's onCreate must come after that
        // call; run earlier it would dereference null.
        mMapView.onCreate(savedInstanceState);

        rv.addHeaderView(mHeaderView);

        rv.setAdapter(mAdapter);
        // Comments arrive in one detail reply, so paging is off; onLoadMore below only clears the
        // footer state.
        rv.setLoadingMoreEnabled(false);
        // First draw uses the copy from the intent, before any network reply has arrived.
        setHeader();

        rv.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // Before reloading, the cover image is put back fully opaque over the paused
                // player; the play listener fades it out again once playback starts.
                shotReleasePreview.setAlpha(1f);
                shotReleasePreview.setVisibility(View.VISIBLE);
                videoView.toPause();
                getServiceHelper().getVideoDetail(mVideoInfo.getVideoId());
            }

            @Override
            public void onLoadMore() {
                rv.loadMoreComplete();
            }

        });

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // MapView keeps its own state and needs the activity's lifecycle calls forwarded to it,
        // here and in onPause, onResume and onDestroy.
        mMapView.onSaveInstanceState(outState);

    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.toJump();
        mMapView.onPause();

        // Records that a pause happened so the next onResume restarts the player.
        flag = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These checks matter when onCreate finished early: Android still calls onDestroy, but the
        // views were never looked up.
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }


    }

    public void initHeader(View head) {
        // The autoplay setting is read once here and handed to the player; it also decides below
        // whether the loading indicator starts hidden.
        boolean isAutoPlay = Util.isAutoPlay(mContext);
        videoView = (MyTextureVideoView) head.findViewById(R.id.video_view);
        mediaController = (MediaController) head.findViewById(R.id.mediacontroller);
        mediacontrollerFull = head.findViewById(R.id.mediacontroller_full);

        videoView.setOption(isAutoPlay);
        videoView.setMediaController(mediaController);

        mediaController.setMediaPlayer(videoView);

        loading = head.findViewById(R.id.loading);
        videoView.setBufferingIndicator(loading);
        shotReleasePreview = (ImageView) head.findViewById(R.id.mediacontroller_preview);
        videoView.setBg(shotReleasePreview);
        // Without autoplay nothing buffers yet, so the loading indicator is hidden from the start.
        if (!isAutoPlay) {
            loading.setVisibility(View.GONE);
        } else {//自动播放需要强制更新一下播放状态
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mediaController.updateInit();
                }
            }, 1000);

        }
        // When playback starts, the cover image lying over the player is handed to
        // startAlphaAnimate.
        mediaController.setOnPlayListener(new MediaController.OnPlay() {
            @Override
            public void onPlay() {
                startAlphaAnimate(shotReleasePreview);
            }
        });
        ivVLogo = (ImageView) head.findViewById(R.id.iv_v_logo);
        ivIcon = (ImageView) head.findViewById(R.id.iv_icon);
        // The avatar and the name both open the author's page with a UserInfo built from the
        // video's user id, pet name and picture; they read mVideoInfo at click time, so they
        // follow the latest detail reply.
        ivIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UserInfo userInfo = new UserInfo();
                userInfo.setUserId(mVideoInfo.getUserId());
                userInfo.setPetname(mVideoInfo.getPetname());
                userInfo.setPic(mVideoInfo.getPic());

                Action.toUserInfo(mActivity, userInfo);
            }
        });
        name = (TextView) head.findViewById(R.id.name);
        name.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UserInfo userInfo = new UserInfo();
                userInfo.setUserId(mVideoInfo.getUserId());
                userInfo.setPetname(mVideoInfo.getPetname());
                userInfo.setPic(mVideoInfo.getPic());

                Action.toUserInfo(mActivity, userInfo);
            }
        });
        time = (TextView) head.findViewById(R.id.time);
        title = (TextView) head.findViewById(R.id.title);

        llAddress = (LinearLayout) head.findViewById(R.id.ll_address);
        llAddress.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, BaseFragmentActivity.class);
                // Key "46456" carries 10 here, 7 for the comment button and 14 for full screen;
                // key "101" carries a LocationInfo built from the video.
                intent.putExtra("46456", 10);
                intent.putExtra("101", new LocationInfo(mVideoInfo));
                sA(intent);
            }
        });

        addressName = (TextView) head.findViewById(R.id.address_name);
        addressDetail = (TextView) head.findViewById(R.id.address_detail);

        llTool = (LinearLayout) head.findViewById(R.id.ll_tool);
        llToolUp = (LinearLayout) head.findViewById(R.id.ll_tool_up);
        ivUp = (ImageView) head.findViewById(R.id.iv_up);
        tvUp = (TextView) head.findViewById(R.id.tv_up);
        llToolComment = (LinearLayout) head.findViewById(R.id.ll_tool_comment);
        ivComment = (ImageView) head.findViewById(R.id.iv_comment);
        tvComment = (TextView) head.findViewById(R.id.tv_comment);
        llToolFavorite = (LinearLayout) head.findViewById(R.id.ll_tool_favorite);
        ivFavorite = (ImageView) head.findViewById(R.id.iv_favorite);
        tvFavorite = (TextView) head.findViewById(R.id.tv_favorite);
        llToolMore = (LinearLayout) head.findViewById(R.id.ll_tool_more);
        ivMore = (ImageView) head.findViewById(R.id.iv_more);
        tvMore = (TextView) head.findViewById(R.id.tv_more);


        mMapView = (MapView) head.findViewById(R.id.map);
        llToolUp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only when loging() returns true. The state is flipped and the count moved
                // by one before the request is sent, then redrawn: with isLike 0 and 5 likes a tap
                // gives isLike 1, 6 likes and the label 6; a second tap sends unUpVideo and
                // returns to 5.
                if (loging()) {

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
        llToolComment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, BaseFragmentActivity.class);
                intent.putExtra("46456", 7);
                intent.putExtra("101", mVideoInfo.getVideoId());
                sA(intent);
            }
        });
        llToolFavorite.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same local toggle as the like button but without a counter: isFavorite flips
                // between 0 and 1 and reloadFavorite picks the icon and label.
                if (loging()) {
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
        llToolMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The share data is built from the current video; constructing PopMore is the
                // whole call, and the object is not kept.
                ShareInfo m = new ShareInfo(mVideoInfo.getVideoId(), mVideoInfo.getPetname(), mVideoInfo.getTitle(), mVideoInfo.getCover(), mVideoInfo.getUrl());
                new PopMore(mActivity, m, true);
            }
        });
        head.findViewById(R.id.map_top).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoInfoActivity.this, MapActivity.class);
                // MapActivity gets a Location carrying place name, longitude, latitude and city in
                // that order.
                intent.putExtra("101", new Location(mVideoInfo.getLocation(), mVideoInfo.getLongitude(), mVideoInfo.getLatitude(), mVideoInfo.getCity()));
                sA(intent);
            }
        });
        mediacontrollerFull.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Full-screen playback receives the URL and cover under keys "101" and "102"; the
                // fade animations replace the default transition.
                Intent intent = new Intent(VideoInfoActivity.this, BaseFragmentActivity.class);
                intent.putExtra("46456", 14);
                intent.putExtra("101", mVideoInfo.getUrl());
                intent.putExtra("102", mVideoInfo.getCover());
                startActivity(intent);
                overridePendingTransition(R.anim.fade_enter, R.anim.fade_exit);
            }
        });

    }

    /**
     * Redraws every header view from mVideoInfo; it runs from onCreate with the intent copy and
     * again after each detail reply, so each step sets a view's full state rather than adding to
     * it.
     */
    public void setHeader() {

        // The player is given the URL again on every call, refreshes included.
        videoView.toSetVideoPath(mVideoInfo.getUrl());
        imageUtil.getNetPic(shotReleasePreview, mVideoInfo.getCover());

        imageUtil.getNetPicRound(ivIcon, mVideoInfo.getPic());

        name.setText(mVideoInfo.getPetname() + "");

        time.setText(DateUtil.format(mVideoInfo.getUpdateTime()));
        title.setText(mVideoInfo.getTitle() + "");

        addressName.setText(mVideoInfo.getLocation() + "");
        addressDetail.setText(mVideoInfo.getCity());

        reloadUp();
        reloadComment();
        reloadFavorite();


        // LatLng takes latitude first, the reverse of the longitude-first order used for Location
        // in the map button.
        LatLng latLng = new LatLng(mVideoInfo.getLatitude(), mVideoInfo.getLongitude());

        // Clearing first keeps a refresh from stacking a second marker on the map.
        mMapView.getMap().clear();
        mMapView.getMap().getUiSettings().setZoomControlsEnabled(false);

        mMapView.getMap().addMarker(new MarkerOptions().position(latLng).title(mVideoInfo.getLocation()).snippet(mVideoInfo.getCity()));

        // 缩放级别
        mMapView.getMap().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 8, 0, 0)));
        // The V badge shows only for VIP videos and is hidden otherwise, so a refresh that clears
        // the flag also removes it.
        if (mVideoInfo.isVip()) {
            ivVLogo.setVisibility(View.VISIBLE);
        } else {
            ivVLogo.setVisibility(View.GONE);
        }
    }

    private void reloadFavorite() {
        // Only isFavorite 1 counts as favourited; any other value shows the plain icon and label.
        if (mVideoInfo.getIsFavorite() == 1) {
            ivFavorite.setImageResource(R.drawable.btn_favorite_checked);
            tvFavorite.setText(R.string.favorited);
        } else {
            ivFavorite.setImageResource(R.drawable.btn_favorite);
            tvFavorite.setText(R.string.favorite);
        }
    }

    private void reloadComment() {
        // A positive count is shown as a number, so 3 comments shows 3; 0 or less falls back to
        // the comment label.
        if (mVideoInfo.getComments() > 0) {
            tvComment.setText(mVideoInfo.getComments() + "");
        } else {
            tvComment.setText(R.string.comment);
        }
    }

    private void reloadUp() {
        // The icon follows isLike 1 alone; the text shows the like count when it is positive, else
        // the up label, so unliking the only like brings the label back.
        if (mVideoInfo.getIsLike() == 1) {
            ivUp.setImageResource(R.drawable.btn_up_checked);
        } else {
            ivUp.setImageResource(R.drawable.btn_up);
        }
        if (mVideoInfo.getLikes() > 0) {
            tvUp.setText(mVideoInfo.getLikes() + "");
        } else {
            tvUp.setText(R.string.up);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts only after a pause: toStart is called 200 ms later, and any exception it throws
        // is printed rather than ending the page.
        if (videoView != null && flag) {
            mActivity.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        videoView.toStart();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 200);
        }
        mMapView.onResume();
        // Cleared so a later resume without a pause does not restart playback.
        flag = false;

    }

}

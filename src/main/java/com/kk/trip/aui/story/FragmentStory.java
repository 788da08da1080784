/*
 * Shows one story: a header with the story's cover, title, author, update time and text, above a
 * paged list of the story's videos. initData builds the list, inflates the header, binds it with
 * setHead(View) and then fills it with setHead(). The refresh and load-more listener requests
 * pages through storyInfo. onSucc copies the returned story fields into the shared StoryInfo,
 * rebuilds the rows and redraws the header on the UI thread. The action_next menu lets the owner
 * delete the story and lets others favorite or unfavorite it, while the edit and add-video buttons
 * pass their view ids to the OpenListener given in setData.
 */
package com.kk.trip.aui.story;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blue.util.mobile.json.JSONUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kk.trip.R;
import com.kk.trip.adapter.StoryInfoAdapter;
import com.kk.trip.base.Action;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.StoryInfo;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.modle.bean.VideoInfo;
import com.kk.trip.modle.bean.VideoList;
import com.kk.trip.modle.response.ResStoryInfo;
import com.kk.trip.net.NetInfo;
import com.kk.trip.pop.PopConfirmDouble;
import com.kk.trip.pop.PopDialog;
import com.kk.trip.pop.PopStory;
import com.kk.trip.util.DateUtil;
import com.kk.trip.util.ImageUtil;
import com.kk.trip.util.Util;
import com.kk.trip.view.SquareImageView2;

import java.util.ArrayList;
import java.util.List;

public class FragmentStory extends BaseFragment implements View.OnClickListener {
    /**
     * The story being shown. The controller passes this same object to every story fragment, and
     * onSucc and the favorite toggle update it in place.
     */
    StoryInfo storyInfo;


    /**
     * Resource id of the menu array that action_next last showed; the tv_1 handler compares it to
     * choose between favorite and unfavorite.
     */
    int type = 0;
    XRecyclerView rv;
    StoryInfoAdapter mAdapter;
    ImageUtil imageUtil;
    List<VideoList> videoLists = new ArrayList<>();
    /**
     * currpage is the last page loaded: onLoadMore advances it, each reply overwrites it, and a
     * failed load-more rolls it back. totalpage comes from the latest reply and decides whether
     * more pages can load.
     */
    int currpage = 1,totalpage=1;
    /**
     * True when the signed-in account owns the story; setHead() sets it, and it unlocks the edit,
     * add-video and delete options.
     */
    boolean isMe;
    @Override
    public int getLayout() {
        return R.layout.fragment_rv;
    }

    @Override
    public void initView() {
        super.initView();
        rv=(XRecyclerView)view.findViewById(R.id.rv);
    }
    private BaseFragment.OpenListener listener;

    /**
     * Must run before the fragment is used, since initData, the header handlers and the loading
     * listener read these fields; it returns this so the controller can chain it after new.
     */
    public FragmentStory setData(BaseFragment.OpenListener listener,BaseActivity activity, Context context, StoryInfo storyInfo2) {
        this.listener=listener;
        mActivity=activity;
        mContext=context;
        storyInfo=storyInfo2;
        return this;
    }


    @Override
    public void initData() {
        super.initData();
        // Row clicks and long clicks are ignored in this view.
        mAdapter=new StoryInfoAdapter(mActivity, videoLists, new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        // The header is inflated against rv and added before setAdapter, so it sits above the
        // video rows.
        View header=Util.getLayoutById(mContext,rv,R.layout.story_top);
        rv.addHeaderView(header);
        rv.setAdapter(mAdapter);
        imageUtil = new ImageUtil(mContext);
        // Order matters: setHead(View) binds the header views and their handlers, and setHead()
        // then writes into those fields, which are still null before the binding.
        setHead(header);
        setHead();
    }

    public void setHead(){
        // Ownership test: an account with a nonzero user id that either matches the story's user
        // id or has the same pet name as the story.
        if (mActivity.getAccount()!=null&&mActivity.getAccount().getUserId()!=0&&
                (mActivity.getAccount().getUserId()==storyInfo.getUserId()||mActivity.getAccount().getPetname().equals(storyInfo.getPetname())))
            isMe=true;
        imageUtil.getNetPic(ivPic,storyInfo.getCover());
        tvText.setText(storyInfo.getName());
        // setHead(View) hides edit and add-video at first, and they are shown only for the owner.
        if (isMe) {
            tvEdit.setVisibility(View.VISIBLE);
            tvAddstory.setVisibility(View.VISIBLE);
        }
        tvName.setText(storyInfo.getPetname());
        imageUtil.getNetPicRound(ivIcon,storyInfo.getPic());
        tvTime.setText(DateUtil.format(storyInfo.getUpdateTime()));
        tvDetail.setText(storyInfo.getContent());
    }

    @Override
    public void onLeft() {
        super.onLeft();
        mActivity.finish();
    }

    private SquareImageView2 ivPic;
    private TextView tvText;
    private TextView tvTime;
    private ImageView ivIcon;
    private TextView tvName;
    private TextView tvDetail;
    /**
     * Finds each header view inside the given view and wires its click handlers; the handlers read
     * storyInfo and isMe only when clicked, so they see later updates.
     */
    public void setHead(View view) {
        ivPic=(SquareImageView2) view.findViewById(R.id.iv_pic);
        tvText=(TextView) view.findViewById(R.id.tv_text);
        tvEdit= (TextView) view.findViewById(R.id.tv_edit);
        tvEdit.setText(R.string.edit);
        tvEdit.setVisibility(View.GONE);
        tvTime=(TextView) view.findViewById(R.id.time);
        ivIcon=(ImageView) view.findViewById(R.id.iv_icon);
        tvName=(TextView) view.findViewById(R.id.name);
        tvDetail=(TextView) view.findViewById(R.id.tv_detail);
        tvAddstory=view.findViewById(R.id.tv_addstory);
        tvAddstory.setVisibility(View.GONE);


        view.findViewById(R.id.action_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu opens only for a story with a nonzero user id. The owner gets the
                // delete menu; anyone else gets favorite when isFavorite is 0 and unfavorite
                // otherwise.
                if (storyInfo.getUserId() != 0) {

                    if (isMe)
                        type = R.array.chooisedelete;
                    else if (storyInfo.getIsFavorite() == 0)
                        type = R.array.chooisefavorite;
                    else
                        type = R.array.chooiseunfavorite;
                    popAtIndex = new PopStory(mActivity, type, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The popup closes before the switch, so clicking any item closes it,
                            // including ids with no case.
                            popAtIndex.dismiss();
                            switch (v.getId()) {
                                case R.id.tv_1:
                                    if (isMe) {
                                        // When loging() returns false, nothing further happens.
                                        if (!mActivity.loging())
                                            return;
                                        new PopConfirmDouble(mActivity,"您确定要删除该故事集吗？",  new PopDialog.ConfirmListener() {
                                            @Override
                                            public void confirmSubmit() {
                                                // The delete request is sent and the activity is
                                                // finished at once, without waiting for the server's
                                                // reply.
                                                getServiceHelper().deleteStory(storyInfo.getStoryId());
                                                onLeft();
                                            }
                                            @Override
                                            public void confirmCancel() {
                                            }
                                        });
                                    } else {
                                        if (!mActivity.loging())
                                            return;
                                        if (type == R.array.chooisefavorite) {
                                            getServiceHelper().favoriteStory(storyInfo.getStoryId());
                                            // isFavorite is changed locally right after the
                                            // request, so the next menu offers the opposite
                                            // choice: favorite sets it to 1, and the next open
                                            // shows the unfavorite array.
                                            storyInfo.setIsFavorite(1);
                                            mActivity.showTipDialog(getString(R.string.ar_fav));
                                        } else if (type == R.array.chooiseunfavorite) {
                                            getServiceHelper().unFavoriteStory(storyInfo.getStoryId());
                                            storyInfo.setIsFavorite(0);
                                            mActivity.showTipDialog(getString(R.string.ar_del_fav));
                                        }
                                    }
                                    break;
                            }
                        }
                    });
                }
            }
        });
        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user page opens when the story has a non-blank pet name or a nonzero user id;
                // the UserInfo carries only the id, pet name and picture. The name label below
                // does the same.
                if (!Util.isBlank(storyInfo.getPetname()) || storyInfo.getUserId() != 0) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setUserId(storyInfo.getUserId());
                    userInfo.setPetname(storyInfo.getPetname());
                    userInfo.setPic(storyInfo.getPic());
                    Action.toUserInfo(mActivity,userInfo);
                }
            }
        });
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Util.isBlank(storyInfo.getPetname()) || storyInfo.getUserId() != 0) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setUserId(storyInfo.getUserId());
                    userInfo.setPetname(storyInfo.getPetname());
                    userInfo.setPic(storyInfo.getPic());
                    Action.toUserInfo(mActivity,userInfo);
                }
            }
        });
        view.findViewById(R.id.action_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeft();
            }
        });

        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view id is the key that the controller's open maps to a fragment: tv_edit
                // opens the edit view and tv_addstory opens the add-video view.
                listener.open(tvEdit.getId());
            }
        });

        tvAddstory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.open(tvAddstory.getId());
            }
        });

    }

    private TextView tvEdit;
    private View tvAddstory;
    private PopStory popAtIndex;

    @Override
    public void initListener() {
        super.initListener();
        // Pull-to-refresh and scrolling to the end of rv both go through loadingListener.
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
        // The first page is requested by calling the refresh handler directly; this is skipped
        // while there is no service helper.
        if (getServiceHelper() != null && loadingListener != null) {
            loadingListener.onRefresh();
        }
    }

    // request ids: 563924 = refresh, 464647 = load more
    XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {


        @Override
        public void onRefresh() {
            // A refresh always asks for page 1 and is tagged with the refresh id, so onSucc clears
            // the old rows.
            getServiceHelper().storyInfo(storyInfo.getStoryId(),1, 563924);
        }

        @Override
        public void onLoadMore() {
            // currpage is advanced before the request. onFail steps it back if the request fails,
            // and onSucc replaces it with the page the server reports.
            currpage++;
            getServiceHelper().storyInfo(storyInfo.getStoryId(),currpage, 464647);
        }
    };


    @Override
    public void onSucc(NetInfo msg) throws Exception {
        super.onSucc(msg);
        switch (msg.cmd) {
            case 608:
                // Only a refresh reply clears the list, and load-more replies append. The clear
                // happens on the UI thread after parsing, so a refresh whose body fails to parse
                // leaves the list as it was.
                final boolean refresh = msg.rid == 563924;
                ResStoryInfo videoListResponse = JSONUtil.fromJson(msg.json, ResStoryInfo.class);
                if (videoListResponse == null) {
                    onFail(msg);
                    return;
                }
                // The server's story fields are copied into the shared StoryInfo, which setHead()
                // shows later on the UI thread.
                storyInfo.setStoryInfo(videoListResponse.getStoryInfo());
                currpage = videoListResponse.getPageInfo().getCurrentPage();
                totalpage = videoListResponse.getPageInfo().getTotalPage();
                final List<VideoList> items = new ArrayList<>();
                // Each returned VideoInfo is wrapped in a VideoList row whose UserInfo holds only
                // that video's pet name.
                for (int i = 0; i < videoListResponse.getVideoList().size(); i++) {
                    VideoList videoList = new VideoList();
                    UserInfo userInfo = new UserInfo();
                    userInfo.setPetname(((VideoInfo) videoListResponse.getVideoList().get(i)).getPetname());
                    videoList.setUserInfo(userInfo);
                    videoList.setVideoInfo((VideoInfo) videoListResponse.getVideoList().get(i));
                    items.add(videoList);
                }
                // Parsing and row building run on the callback thread, and list and view updates
                // are posted to the UI thread. The argument is true while pages remain: page 2 of 3
                // gives true, page 3 of 3 gives false.
                mActivity.post(new Runnable() {
                    @Override
                    public void run() {
                        if (refresh)
                            videoLists.clear();
                        videoLists.addAll(items);
                        // The header is redrawn from the storyInfo that was just updated.
                        setHead();
                        rv.refreshComplete(currpage < totalpage);
                        mAdapter.setList(videoLists);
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
            case 608:
                // The loading indicator is ended here. After a failed load-more currpage is
                // rolled back, so the same page is requested again next time.
                if (msg.rid == 464647 && currpage > 1)
                    currpage--;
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
    @Override
    public boolean onBackPressed() {
        // Back goes through onLeft, which finishes the activity; the method returns true every
        // time.
        onLeft();
        return true;
    }
}

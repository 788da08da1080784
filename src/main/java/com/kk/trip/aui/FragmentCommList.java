/*
 * Shows the comment list for one video and lets the user post comments through an emoticon
 * keyboard. The video id and an optional reply name come from the launching intent's "101" and
 * "102" extras, and without a video id the activity is closed. loadListener requests pages through
 * the service helper. It tags a refresh with rid 563924 and a load-more with 464647, and onSucc
 * and onFail use that tag to choose between replacing and appending, and to roll the page counter
 * back. petname is shared by the reply hint, the item click handler and the send button, and a 208
 * response reloads page one.
 */
package com.kk.trip.aui;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.blue.util.mobile.json.JSONUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kk.trip.R;
import com.kk.trip.adapter.VideoCommentListAdapter;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.CommentInfo;
import com.kk.trip.modle.response.ResCommList;
import com.kk.trip.net.NetInfo;
import com.kk.trip.util.SimpleCommonUtils;
import com.kk.trip.util.Util;
import com.kk.trip.view.EmoticonsKeyBoard;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.widget.FuncLayout;

public class FragmentCommList extends BaseFragment implements View.OnClickListener,
        FuncLayout.OnFuncKeyBoardListener {


    XRecyclerView rv;
    VideoCommentListAdapter mAdapter;

    int videoId;
    String petname;
    EmoticonsKeyBoard ekBar;


    /**
     * Backs the adapter: a refresh clears and refills it, and a load-more appends to it.
     */
    List<CommentInfo> videoLists = new ArrayList<CommentInfo>();
    /**
     * Current page as last reported by the server; onLoadMore increments it before each request.
     */
    int currpage = 1;
    int totalpage = 1;


    XRecyclerView.LoadingListener loadListener = new XRecyclerView.LoadingListener() {

        @Override
        public void onRefresh() {
            // Always asks for page 1; currpage is left alone here and is overwritten from the
            // response's page info.
            getServiceHelper().getCommentList(videoId, 1,
                    563924);
        }

        @Override
        public void onLoadMore() {
            // Incremented before the request so the next page is asked for, e.g. 2 → 3; onFail
            // undoes this if the request fails.
            currpage++;
            getServiceHelper().getCommentList(videoId, currpage,
                    464647);
        }
    };

    @Override
    public int getLayout() {
        return R.layout.fragment_videocommlist;
    }

    @Override
    public void initView() {
        super.initView();
        rv = (XRecyclerView) view.findViewById(R.id.rv);
    }

    @Override
    public void initData() {
        super.initData();
        // A missing "101" extra yields 0, which counts as no video and closes the activity before
        // the keyboard or adapter are set up.
        videoId = mActivity.getIntent().getIntExtra("101", 0);
        petname = mActivity.getIntent().getStringExtra("102");
        if (videoId == 0) {
            mActivity.finish();
            return;
        }
        setTitle(R.string.comment);
        initEmoji();
        mAdapter = new VideoCommentListAdapter(mActivity, videoLists,
                new MyItemClickListener() {

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }

                    @Override
                    public void onItemClick(View view, int position) {
                        CommentInfo mVideoList = videoLists.get(position);
                        // index -1 clears the reply target, -2 keeps whatever petname already
                        // holds, and any other value replies to the clicked comment's author; the
                        // hint is then refreshed.
                        if (mAdapter.index == -1) {
                            petname = null;
                        } else if (mAdapter.index != -1 && mAdapter.index != -2)
                            petname = mVideoList.getPetname();
                        changeHihn();
                    }
                });

        rv.setLayoutManager(new LinearLayoutManager(mActivity));

        rv.setHasFixedSize(true);
        rv.setAdapter(mAdapter);
        setBack();
        // Loads page one as soon as the adapter is attached.
        loadListener.onRefresh();
    }

    private void initEmoji() {
        ekBar = (EmoticonsKeyBoard) view.findViewById(R.id.ek_bar);
        SimpleCommonUtils.initEmoticonsEditText(ekBar.getEtChat());
        ekBar.setAdapter(SimpleCommonUtils.getCommonAdapter(mActivity,
                SimpleCommonUtils
                        .getCommonEmoticonClickListener(ekBar.getEtChat())));
        ekBar.addOnFuncKeyBoardListener(this);
        ekBar.ibSend().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is sent unless mActivity.loging() returns true, and blank or
                // whitespace-only text is ignored.
                if (mActivity.loging()) {
                    String str = ekBar.getEtChat().getText().toString();
                    if (Util.isBlank(str.trim())) {
                    } else {

                        // With a reply target set, the prefixed form built by changeHihn goes in
                        // front of the text, e.g. petname "@ X:" and text "hi" send "@ X:hi".
                        if (Util.isNotBlank(petname))
                            str = petname + str;
                        getServiceHelper().toComm(videoId, str);
                        // The field is cleared right after toComm is called, without waiting for a
                        // response.
                        ekBar.getEtChat().setText("");
                    }
                }
            }
        });
        changeHihn();
    }

    /**
     * Blank petname restores the default hint; otherwise petname itself is rewritten to "@ " +
     * name + ":" and used as the hint, so the send handler receives the prefixed form.
     */
    private void changeHihn() {
        if (Util.isBlank(petname)) {
            ekBar.getEtChat().setHint(R.string.hint_input);
        } else {
            petname = "@ " + petname + ":";
            ekBar.getEtChat().setHint(petname);
        }
    }

    @Override
    public void onLeft() {
        super.onLeft();
        mActivity.finish();
    }

    @Override
    public void onMyPause() {
        super.onMyPause();
        // ekBar is only assigned in initEmoji, so it stays null when initData returned early for a
        // missing video id.
        if (ekBar != null)
            ekBar.reset();
    }

    @Override
    public void OnFuncClose() {

    }

    @Override
    public void OnFuncPop(int i) {

    }

    @Override
    public void initListener() {
        super.initListener();
        rv.setLoadingListener(loadListener);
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
        // A 203 body is parsed as ResCommList; a null parse is passed to onFail so the loading
        // indicator still stops.
        if (netInfo.cmd == 203) {
            final ResCommList resVideoList = JSONUtil.fromJson(netInfo.json,
                    ResCommList.class);
            if (resVideoList == null) {
                onFail(netInfo);
                return;
            }
            // Server page info replaces the local counters, including onLoadMore's pre-increment.
            currpage = resVideoList.getPageInfo().getCurrentPage();
            totalpage = resVideoList.getPageInfo().getTotalPage();
            // Only the refresh rid replaces the list; a load-more appends.
            final boolean replace = netInfo.rid == 563924;
            mActivity.post(new Runnable() {
                @Override
                public void run() {
                    if (replace) {
                        videoLists.clear();
                    }
                    videoLists.addAll(resVideoList.getCommentList());
                    // The flag is true while pages remain, e.g. page 2 of 5 → true, page 5 of 5 →
                    // false.
                    rv.refreshComplete(currpage < totalpage);
                    mAdapter.setList(videoLists);
                }
            });
        } else if (netInfo.cmd == 208) {
            // A 208 response reloads the list from page one.
            loadListener.onRefresh();
        }
    }

    @Override
    public void onFail(NetInfo netInfo) throws Exception {
        super.onFail(netInfo);
        if (netInfo.cmd == 203) {
            // Only a failed load-more rolls the counter back, and never below page 1.
            if (netInfo.rid == 464647 && currpage > 1) {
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

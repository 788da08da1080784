/*
 * Shows one team's members in a paged XRecyclerView and lets the team owner remove a member with a
 * long press. initData reads the team id, owner user id and owner accid from the hosting
 * activity's intent, builds the adapter over the shared videoLists, then loads page 1 through
 * loading.onRefresh. Page requests go out through getTeamMemList with one of two request ids.
 * onSucc and onFail for command 420 use that id to tell a refresh from a load-more, and they
 * update currpage, totalpage and the list inside Runnables passed to mActivity.post.
 */
package com.kk.trip.aui.chat;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.blue.util.mobile.json.JSONUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kk.trip.R;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.modle.response.ResFriendList;
import com.kk.trip.net.NetInfo;
import com.kk.trip.pop.PopConfirmDouble;
import com.kk.trip.pop.PopDialog;
import com.kk.trip.pop.PopTwoDown;
import com.kk.trip.util.Util;

import java.util.ArrayList;
import java.util.List;

public class FragmentTeamMems extends BaseFragment implements View.OnClickListener{

    XRecyclerView rv;

    InviteTeamAdapter mAdapter;
    /**
     * The one list the adapter shows; it is changed in place and handed back through setList after
     * each change.
     */
    List<UserInfo> videoLists = new ArrayList<>();
    /**
     * Set from the server's page info on each successful page, raised before a load-more request
     * and lowered again if that request fails.
     */
    int currpage = 1;
    int totalpage = 1;
    /**
     * Refresh always asks for page 1 with request id 563924, which onSucc uses to clear the list
     * first. Load-more raises currpage before asking and uses 464647, so onFail can undo the
     * raise. Example: on page 2 of 3, load-more sets currpage to 3, and if the request fails,
     * onFail puts it back to 2.
     */
    XRecyclerView.LoadingListener loading = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            getServiceHelper().getTeamMemList(teamId,1,563924);
        }

        @Override
        public void onLoadMore() {
            currpage++;
            getServiceHelper().getTeamMemList(teamId,currpage,464647);
        }
    };
    String teamId;
    int ownerUserId;
    String ownerAccid;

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

        // The three values come from intent extras keyed "101", "102" and "103", and ownerUserId
        // falls back to 0 when its extra is absent.
        teamId = mActivity.getIntent().getStringExtra("101");
        ownerUserId = mActivity.getIntent().getIntExtra("102",0);
        ownerAccid = mActivity.getIntent().getStringExtra("103");

        // Without a team id no members can be fetched, so the activity is closed and the rest of
        // initData is skipped.
        if (Util.isBlank(teamId)){
            mActivity.finish();
            return;
        }

        setTitle(getString(R.string.all_teammem));

        // adapter & data
        mAdapter = new InviteTeamAdapter(mActivity, videoLists, new MyItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemLongClick(View view, final int position) {
                // 有权限长按踢人
                if (mActivity == null || !mActivity.getAccountStatus()){
                    return;
                }
                // Removal is offered only when the signed-in user's id equals ownerUserId. The
                // owner's own row, found by matching ownerAccid, never gets the menu.
                if (ownerUserId == mActivity.getAccount().getUserId()){
                    // 房主不显示踢人
                    if (videoLists.get(position).getNeteaseAccid().equals(ownerAccid)){
                        return;
                    }
                    // Kept in a field so the option click handler can dismiss the same popup
                    // before acting.
                    popAtIndex = new PopTwoDown(mActivity, R.array.teammemremove,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    popAtIndex.dismiss();
                                    switch (view.getId()){
                                        // Only the tv_1 option does anything. Any other id just
                                        // closes the popup.
                                        case R.id.tv_1:
                                            if (mActivity.loging()){
                                                new PopConfirmDouble(mActivity, "您确定要将该用户移出群组吗？", new PopDialog.ConfirmListener() {
                                                    @Override
                                                    public void confirmSubmit() {
                                                        // The removal request is sent and the row is dropped
                                                        // from the local list at once, without waiting for
                                                        // the reply. Both use the position captured when the
                                                        // long press began.
                                                        getServiceHelper().teamMemRemove(teamId,ownerUserId,ownerAccid,videoLists.get(position).getUserId(),videoLists.get(position).getNeteaseAccid());
                                                        videoLists.remove(position);
                                                        mAdapter.setList(videoLists);
                                                    }

                                                    @Override
                                                    public void confirmCancel() {

                                                    }
                                                });
                                            }
                                            break;
                                    }

                                }
                            });
                }
            }
        }, 1);

        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        rv.setHasFixedSize(true);
        rv.setAdapter(mAdapter);

        rv.setEmptyView(view.findViewById(R.id.iv_empty));
        setBack();
        // The first page is requested directly rather than by a pull gesture.
        loading.onRefresh();
    }

    @Override
    public void onLeft() {
        super.onLeft();
        mActivity.finish();
    }

    @Override
    public void initListener() {
        super.initListener();
        // Connects pull-to-refresh and load-more gestures to the same listener used for the first
        // load.
        rv.setLoadingListener(loading);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.action_next:
                break;
        }
    }

    @Override
    public void onSucc(NetInfo netInfo) throws Exception {
        super.onSucc(netInfo);
        switch (netInfo.cmd){
            case 420:
                // 列表
                final ResFriendList resVideoList = JSONUtil.fromJson(netInfo.json, ResFriendList.class);
                // A reply that parses to null is handled as a failure, so the loading state is
                // cleared and any load-more page raise is undone.
                if (resVideoList == null){
                    onFail(netInfo);
                }else{
                    mActivity.post(new Runnable() {
                        @Override
                        public void run() {
                            FragmentTeamMems.this.currpage = resVideoList.getPageInfo().getCurrentPage();
                            FragmentTeamMems.this.totalpage = resVideoList.getPageInfo().getTotalPage();
                            // Only replies to a refresh clear the list; load-more replies append
                            // to it.
                            if (netInfo.rid == 563924) {
                                videoLists.clear();
                            }
                            videoLists.addAll(resVideoList.getUserList());
                            // Passes whether more pages remain. For example, page 2 of 3 gives
                            // true and page 3 of 3 gives false.
                            rv.refreshComplete(currpage < totalpage);
                            mAdapter.setList(videoLists);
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
        switch (netInfo.cmd){
            case 420:
                mActivity.post(new Runnable() {
                    @Override
                    public void run() {
                        // Lowers the page only for a failed load-more, and never below page 1.
                        if (netInfo.rid == 464647 && currpage > 1) {
                            currpage--;
                        }
                        rv.refreshComplete();
                    }
                });
                break;
            default:
                break;
        }
    }

    private PopTwoDown popAtIndex;
}

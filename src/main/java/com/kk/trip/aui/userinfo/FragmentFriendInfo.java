/*
 * Shows a paged list of users for one user id, where the type read from the intent picks getCes
 * for 604 or getFans for 605 and also serves as the cmd that replies are matched on. Request id
 * 563924 marks a first-page load whose reply replaces the list, and 464647 marks a load-more whose
 * reply is appended. currpage and totalpage are taken from each reply, and whether pages remain
 * decides what refreshComplete is told.
 */
package com.kk.trip.aui.userinfo;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.blue.util.mobile.json.JSONUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kk.trip.R;
import com.kk.trip.adapter.FriendAdapter;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.modle.response.ResFriendList;
import com.kk.trip.net.NetInfo;

import java.util.ArrayList;
import java.util.List;

public class FragmentFriendInfo extends BaseFragment implements
        View.OnClickListener {

    @Override
    public int getLayout() {
        return R.layout.fragment_rv_bar;
    }

    XRecyclerView rv;

    @Override
    public void initView() {
        super.initView();
        rv = (XRecyclerView) view.findViewById(R.id.rv);
    }

    /**
     * Intent extras: 101:type 102:userid
     */
    int type;
    int userId;
    boolean flag;

    @Override
    public void initData() {
        super.initData();
        type = mActivity.getIntent().getIntExtra("101", 0);
        userId = mActivity.getIntent().getIntExtra("102", 0);
        // A missing extra reads as 0, and either one being 0 ends the activity before the adapter
        // or any request is set up.
        if (type == 0 || userId == 0) {
            mActivity.finish();
            return;

        }
        TextView tv_title = (TextView) view.findViewById(R.id.action_title);
        // Only 604 and 605 set a title; any other nonzero type keeps the default title and sends
        // no request, since the branches below match only these two.
        switch (type) {
            case 604:

                tv_title.setText(R.string.ces);

                break;
            case 605:
                tv_title.setText(R.string.fans);
                break;

            default:
                break;
        }
        // The adapter also gets the type, and item clicks do nothing here.
        mAdapter = new FriendAdapter(mActivity, videoLists, new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
            }

            @Override
            public void onItemLongClick(View view, int postion) {

            }
        },type);

        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        rv.setHasFixedSize(true);
        rv.setAdapter(mAdapter);
        rv.setEmptyView(view.findViewById(R.id.iv_empty));

        setBack();
        //初始请求数据

        if (type == 604) {
            // The first load uses the replace request id, so its reply clears the list before
            // adding.
            getServiceHelper().getCes(userId,currpage,563924);
        }else if (type == 605){
            getServiceHelper().getFans(userId,currpage,563924);
        }

    }

    @Override
    public void onLeft() {
        super.onLeft();

        mActivity.finish();
    }


    List<UserInfo> videoLists = new ArrayList<>();
    FriendAdapter mAdapter;
    /**
     * currpage is overwritten by each successful reply; totalpage only feeds the has-more check.
     */
    int currpage = 1;
    int totalpage = 1;

    @Override
    public void initListener() {
        super.initListener();
        rv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh asks for page 1 with the replace id; currpage is not reset here but is
                // set from the reply in onSucc.
                if (type == 604) {
                    getServiceHelper().getCes(userId,1,563924);
                }else if (type == 605){
                    getServiceHelper().getFans(userId,1,563924);
                }
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before asking, and a failed load-more steps it back in
                // onFail, e.g. a failed page 3 returns currpage to 2.
                currpage = currpage + 1;
                if (type == 604) {
                    getServiceHelper().getCes(userId,currpage,464647);
                }else if (type == 605){
                    getServiceHelper().getFans(userId,currpage,464647);
                }
            }
        });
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
        // Replies are matched by a cmd equal to the list type, so replies to other commands are
        // ignored.
        if (netInfo.cmd == type) {
            final ResFriendList resVideoList = JSONUtil.fromJson(netInfo.json, ResFriendList.class);
            if(resVideoList == null){
                // An unparsable reply goes through onFail, which still ends the loading state.
                onFail(netInfo);            }else{
                currpage = resVideoList.getPageInfo().getCurrentPage();
                totalpage = resVideoList.getPageInfo().getTotalPage();
                // A refresh request replaces the list; load-more appends
                final boolean replace = netInfo.rid == 563924;

                // Clearing, appending and the adapter update run together on the posted runnable
                // so the list and adapter change at the same time.
                mActivity.post(new Runnable() {
                    @Override
                    public void run() {
                        if(replace){
                            videoLists.clear();
                        }
                        videoLists.addAll(resVideoList.getUserList());
                        // Passes true while pages remain, e.g. page 2 of 5 gives true and page 5
                        // of 5 gives false.
                        rv.refreshComplete(currpage< totalpage?true:false);
                        mAdapter.setList(videoLists);
                    }
                });
            }

        }
    }

    public void onFail(NetInfo netInfo) throws Exception {
        super.onFail(netInfo);
        if (netInfo.cmd == type) {
            // Only a failed load-more steps the page back, and never below 1, so the next
            // load-more asks for the same page again.
            if(netInfo.rid == 464647 && currpage > 1){
                currpage--;
            }
            mActivity.post(new Runnable() {
                @Override
                public void run() {
                    // Ends the refresh or load state whichever request failed.
                    rv.refreshComplete();

                }
            });
        }
    }

}

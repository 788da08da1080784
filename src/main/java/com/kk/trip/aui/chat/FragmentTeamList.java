/*
 * Shows a paged list of groups below a header with two radio tabs that choose the list type.
 * initListener builds one loading listener, used for pull-to-refresh, load-more and tab changes,
 * and fires a first refresh. Command 408 replies arrive in onSucc: the request id decides whether
 * the list is replaced or appended, and the page numbers are taken from the server. onFail steps
 * the page back after a failed load-more. type, currpage and teamInfos are the state shared by the
 * listener and the reply handlers.
 */
package com.kk.trip.aui.chat;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RadioGroup;

import com.blue.util.mobile.json.JSONUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kk.trip.R;
import com.kk.trip.adapter.VideoStoryListAdapter;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.TeamInfo;
import com.kk.trip.modle.response.ResTeamList;
import com.kk.trip.net.NetInfo;
import com.kk.trip.util.ImageUtil;
import com.kk.trip.util.Util;

import java.util.ArrayList;
import java.util.List;

public class FragmentTeamList extends BaseFragment implements View.OnClickListener {
    XRecyclerView rv;
    private RadioGroup rg1;
    /**
     * Empty-state view inside the header, shown whenever the adapter has no items.
     */
    View iv_empty;

    @Override
    public int getLayout() {
        return R.layout.fragment_rv_bar;
    }

    @Override
    public void initView() {
        super.initView();
        rv = (XRecyclerView) view.findViewById(R.id.rv);
    }

    VideoStoryListAdapter mAdapter;

    @Override
    public void initData() {
        super.initData();
        setTitle(R.string.teamlist);
        // Item clicks and long clicks do nothing in this list.
        mAdapter = new VideoStoryListAdapter(mActivity, teamInfos, new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }, 18);
        mAdapter.setType(2);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        rv.setHasFixedSize(true);
        // The header is inflated against rv and added before setAdapter. setHead then finds the
        // tabs and the empty view inside this header, not in the fragment layout.
        View header = Util.getLayoutById(mContext, rv, R.layout.teamlist_top);
        rv.addHeaderView(header);
        rv.setAdapter(mAdapter);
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
            public void onCheckedChanged(final RadioGroup radioGroup, int checkedId) {
                // Switching tabs sets type, 0 or 1, and refreshes from page 1. Any other id leaves
                // type unchanged and sends nothing.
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

    XRecyclerView.LoadingListener loadingListener;

    @Override
    public void initListener() {
        super.initListener();
        // request id 563924 marks a refresh, 464647 a load of the next page
        loadingListener = new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // A refresh always asks for page 1. currpage is set from the reply, not here.
                getServiceHelper().getTeamList(type, 1, 563924);
            }

            @Override
            public void onLoadMore() {
                // currpage is increased before the request, so a failed load-more has to undo it
                // in onFail.
                currpage++;
                getServiceHelper().getTeamList(type, currpage, 464647);
            }
        };
        rv.setLoadingListener(loadingListener);
        loadingListener.onRefresh();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    ImageUtil imageUtil;
    int type;
    List<TeamInfo> teamInfos = new ArrayList<>();

    /**
     * Both values come from the last successful reply, and currpage < totalpage tells the list
     * whether more pages remain.
     */
    int currpage = 1;
    int totalpage = 1;

    @Override
    public void onSucc(final NetInfo netInfo) throws Exception {
        super.onSucc(netInfo);
        switch (netInfo.cmd) {
            case 408:
                final ResTeamList resTeamList = JSONUtil.fromJson(netInfo.json, ResTeamList.class);
                if (resTeamList == null) {
                    onFail(netInfo);
                    return;
                }
                mActivity.post(new Runnable() {
                    public void run() {
                        // Only a refresh reply clears the list; a load-more reply is appended.
                        // Page 2 of 3 passes true to refreshComplete, and page 3 of 3 passes
                        // false.
                        if (netInfo.rid == 563924)
                            teamInfos.clear();
                        currpage = resTeamList.getPageInfo().getCurrentPage();
                        totalpage = resTeamList.getPageInfo().getTotalPage();
                        teamInfos.addAll(resTeamList.getTeamList());
                        rv.refreshComplete(currpage < totalpage);
                        mAdapter.setList(teamInfos);
                        // Whether the empty view shows follows the adapter count after the update.
                        if (mAdapter.getItemCount() <= 0) {
                            iv_empty.setVisibility(View.VISIBLE);
                        } else {
                            iv_empty.setVisibility(View.GONE);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onFail(final NetInfo netInfo) throws Exception {
        super.onFail(netInfo);
        switch (netInfo.cmd) {
            case 408:
                mActivity.post(new Runnable() {
                    public void run() {
                        // On failure the current list is kept, a failed load-more steps the page
                        // back, and the refresh or load state ends.
                        if (netInfo.rid == 464647 && currpage > 1)
                            currpage--;
                        rv.refreshComplete();
                    }
                });
                break;
        }
    }
}

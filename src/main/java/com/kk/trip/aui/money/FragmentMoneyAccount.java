/*
 * Shows the account's diamond balance in a list header, above a list of recharge items, and fills
 * both from command 624. initView finds the list, and initData builds the adapter and header and
 * fires the first request. initListener then attaches loadingListener so that pull-to-refresh
 * reissues the request. Responses arrive through onSucc or onFail and are applied on the UI thread
 * via mActivity.post, which ends the refresh indicator either way. A pause sets flag so the next
 * resume reloads once.
 */
package com.kk.trip.aui.money;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.blue.util.mobile.json.JSONUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kk.trip.R;
import com.kk.trip.adapter.RechargeAdapter;
import com.kk.trip.base.Action;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.RechargeBean;
import com.kk.trip.modle.response.ResMoneyAccount;
import com.kk.trip.net.NetInfo;
import com.kk.trip.util.Util;

import java.util.ArrayList;
import java.util.List;

public class FragmentMoneyAccount extends BaseFragment implements
        View.OnClickListener {
    TextView tvMoney;
    /**
     * Shared with mAdapter at construction; on success the field is replaced by the response's
     * list, which is handed to the adapter again through setList.
     */
    List<RechargeBean> videoLists = new ArrayList<RechargeBean>();

    XRecyclerView rv;
    RechargeAdapter mAdapter;
    int type;


    @Override
    public int getLayout() {
        return R.layout.fragment_moneyaccount;
    }

    @Override
    public void initView() {
        super.initView();
        rv = (XRecyclerView) view.findViewById(R.id.rv);
    }

    @Override
    public void initData() {
        super.initData();
        setTitle(R.string.myzhanghu);
        mAdapter = new RechargeAdapter(mActivity, videoLists, new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {

            }

            @Override
            public void onItemLongClick(View view, int postion) {

            }
        });
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        rv.setHasFixedSize(true);
        // The header is inflated on its own, and setHead captures its tv_money before it is added,
        // so tvMoney exists before any response can write to it.
        View headr = Util.getLayoutById(mContext, null, R.layout.fragment_moneyaccount_top);
        setHead(headr);
        rv.addHeaderView(headr);
        rv.setAdapter(mAdapter);
        // Only refresh is wired up; onLoadMore does nothing, so paging stays off.
        rv.setLoadingMoreEnabled(false);
        setBack();
        // Calls the listener directly for the first load, since it is a field and can be used
        // before initListener attaches it.
        loadingListener.onRefresh();
        view.findViewById(R.id.action_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Action.toFragActivity(mActivity, 25);
            }
        });
    }

    public void setHead(View headr) {
        tvMoney = (TextView) headr.findViewById(R.id.tv_money);
    }

    @Override
    public void onLeft() {
        super.onLeft();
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
            default:
                break;
        }

    }

    XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            getServiceHelper().moneyaccount(0);
        }

        @Override
        public void onLoadMore() {

        }
    };

    @Override
    public void onSucc(NetInfo netInfo) throws Exception {
        super.onSucc(netInfo);
        switch (netInfo.cmd) {
            case 624:
                final ResMoneyAccount resMoneyAccount = JSONUtil.fromJson(netInfo.json,
                        ResMoneyAccount.class);
                // An unparsable body is routed to onFail so the refresh indicator still stops.
                if (resMoneyAccount == null) {
                    onFail(netInfo);
                } else {
                    mActivity.post(new Runnable() {

                        @Override
                        public void run() {
                            rv.refreshComplete();
                            // The string concatenation turns the numeric diamond count into text
                            // for setText.
                            tvMoney.setText("" + resMoneyAccount.getUserInfo().getDiamonds());
                            videoLists = resMoneyAccount.getDiamondList();
                            mAdapter.setList(videoLists);
                        }
                    });
                }

                break;
        }
    }

    /**
     * Set on pause and cleared on resume, so the balance reloads only when the screen comes back,
     * not on a resume that had no pause before it.
     */
    boolean flag;

    @Override
    public void onMyPause() {
        super.onMyPause();
        flag = true;
    }

    @Override
    public void onMyResume() {
        super.onMyResume();
        if (flag) {
            loadingListener.onRefresh();
            flag = false;
        }
    }

    @Override
    public void onFail(NetInfo netInfo) throws Exception {
        // Only command 624 is handled here; stopping the indicator lets the user pull to refresh
        // again.
        super.onFail(netInfo);
        switch (netInfo.cmd) {
            case 624:
                mActivity.post(new Runnable() {

                    @Override
                    public void run() {
                        rv.refreshComplete();
                    }
                });

                break;
        }
    }
}

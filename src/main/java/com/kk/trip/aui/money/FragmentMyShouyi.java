/*
 * Shows the user's coins and available money, loaded with command 625, and sends the withdraw
 * button to a setup screen that depends on which bindings the account lacks. The response's
 * UserInfo is stored in mUserInfo on the UI thread, and onClick reads it, so the button does
 * nothing until the first load succeeds. A failed or unparsable load closes the activity. A pause
 * sets flag so the next resume reloads the figures once.
 */
package com.kk.trip.aui.money;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blue.util.mobile.json.JSONUtil;
import com.kk.trip.R;
import com.kk.trip.base.Action;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.modle.response.ResUserInfo;
import com.kk.trip.net.NetInfo;
import com.kk.trip.util.Util;
import com.kk.trip.webview.WebViewActivity;

public class FragmentMyShouyi extends BaseFragment implements
        View.OnClickListener {
    private TextView tvJifen;
    private TextView tvTixian;
    boolean flag = false;

    @Override
    public int getLayout() {
        return R.layout.fragment_shouyi;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.myshouyi);
        tvJifen = (TextView) view.findViewById(R.id.tv_jifen);
        tvTixian = (TextView) view.findViewById(R.id.tv_tixian);
        view.findViewById(R.id.ib_input_ok).setOnClickListener(this);
        view.findViewById(R.id.action_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next screen opens only when mActivity.loging() returns true.
                if (mActivity.loging()) {
                    Action.toFragActivity(mActivity, 34);
                }
            }
        });
        view.findViewById(R.id.ib_input_ok).setOnClickListener(this);
        view.findViewById(R.id.tv_fqa).setOnClickListener(this);
        // The first load is issued at the end of initView, after tvJifen and tvTixian are found,
        // so the response always has views to write to.
        loadFirstData();
    }


    @Override
    public void initListener() {
        super.initListener();
    }

    /**
     * Written only in the 625 success runnable on the UI thread, which is also where the click
     * handlers read it.
     */
    UserInfo mUserInfo = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_input_ok:
                // user info not loaded yet
                if (mUserInfo == null) {
                    break;
                }
                // The checks run in a fixed order: phone, then WeChat, then name, and the first
                // unbound one wins. For example, a bound phone with no WeChat binding opens screen
                // 33 even if the name is also unbound. Screen 31 opens only when all three are
                // bound.
                if (mUserInfo.getIsBindPhone() == 0) {
                    Action.toFragActivity(mActivity, 32);
                } else if (mUserInfo.getIsBindWechat() == 0) {
                    Action.toFragActivity(mActivity, 33);
                } else if(mUserInfo.getIsBindName()==0){
                    Action.toFragActivity(mActivity, 35);
                }else {
                    Action.toFragActivity(mActivity, 31);
                }
                break;
            case R.id.tv_fqa:
                // Opens the in-app web view with the help page under extra "101" and the localized
                // title under "102".
                mActivity.sA(new Intent(mActivity, WebViewActivity.class).
                        putExtra("101", "http://www.app.example/txquestion.html").
                        putExtra("102",
                                Util.getString(mActivity, R.string.fqa)));
                break;
        }

    }

    @Override
    public void loadFirstData() {
        // If the helper is absent, nothing is requested.
        if (getServiceHelper() != null) {
            getServiceHelper().getshouyi();
        }
    }

    @Override
    public void onSucc(NetInfo netInfo) throws Exception {
        super.onSucc(netInfo);
        switch (netInfo.cmd) {
            case 625:
                final ResUserInfo resUserInfo = JSONUtil.fromJson(netInfo.json,
                        ResUserInfo.class);
                if (resUserInfo == null) {
                    // A null parse result is treated as a failure, which closes the screen.
                    onFail(netInfo);
                } else {
                    mActivity.post(new Runnable() {

                        @Override
                        public void run() {
                            mUserInfo = resUserInfo.getUserInfo();
                            tvJifen.setText("" + mUserInfo.getCoins());
                            tvTixian.setText("" + mUserInfo.getAvailableMoney());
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
            case 625:
                mActivity.post(new Runnable() {

                    @Override
                    public void run() {
                        // Without user info the screen has nothing to show, so a failed load
                        // closes the whole activity.
                        mActivity.finish();
                    }
                });

                break;
        }
    }

    @Override
    public void onMyResume() {
        super.onMyResume();
        if (flag) {
            loadFirstData();
            flag = false;
        }
    }

    @Override
    public void onMyPause() {
        super.onMyPause();
        flag = true;
    }
}

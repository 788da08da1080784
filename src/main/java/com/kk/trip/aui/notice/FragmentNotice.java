package com.kk.trip.aui.notice;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blue.util.mobile.json.JSONUtil;
import com.kk.trip.R;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.base.BaseFragmentActivity;
import com.kk.trip.modle.response.ResNoRead;
import com.kk.trip.net.NetInfo;

public class FragmentNotice extends BaseFragment implements View.OnClickListener {
    private LinearLayout llConn;
    private TextView tvConn;
    private LinearLayout llComm;
    private TextView tvComm;
    private LinearLayout llUp;
    private TextView tvUp;
    @Override
    public int getLayout() {
        return R.layout.fragment_notice;
    }

    @Override
    public void initView() {
        super.initView();

        llConn = (LinearLayout) view.findViewById(R.id.ll_conn);
        tvConn = (TextView) view.findViewById(R.id.tv_conn);
        llComm = (LinearLayout) view.findViewById(R.id.ll_comm);
        tvComm = (TextView) view.findViewById(R.id.tv_comm);
        llUp = (LinearLayout) view.findViewById(R.id.ll_up);
        tvUp = (TextView) view.findViewById(R.id.tv_up);
        tvConn.setVisibility(View.GONE);
        tvComm.setVisibility(View.GONE);
        tvUp.setVisibility(View.GONE);

        llConn.setOnClickListener(this);
        llComm.setOnClickListener(this);
        llUp.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_conn:
                if(mActivity.loging()){
                    toNotice(402);
                }
                break;
            case R.id.ll_comm:
                if(mActivity.loging()){
                    toNotice(403);
                }
                break;
            case R.id.ll_up:
                if(mActivity.loging()){
                    toNotice(405);
                }
                break;
        }

    }

    //跳转消息列表
    private void toNotice(int type) {
        Intent intent = new Intent(mActivity,BaseFragmentActivity.class);
        intent.putExtra("46456",8);
        intent.putExtra("101",type);
        mActivity.startActivity(intent);
    }

    @Override
    public void loadFirstData() {


        if (getServiceHelper() != null) {
            getServiceHelper().getnoticenoread();
        }
    }

    @Override
    public void onSucc(NetInfo netInfo) throws Exception {
        super.onSucc(netInfo);
        switch (netInfo.cmd) {
            case 401:

                final ResNoRead resNoRead = JSONUtil.fromJson(netInfo.json, ResNoRead.class);
                if (resNoRead == null) {
                    onFail(netInfo);
                } else {
                    mActivity.post(new Runnable() {
                        @Override
                        public void run() {
                           int conn= resNoRead.getNoticeInfo().getFollows();
                           int comm= resNoRead.getNoticeInfo().getComments();
                           int up= resNoRead.getNoticeInfo().getLikes();
                            if(conn>0){
                                tvConn.setVisibility(View.VISIBLE);
                                tvConn.setText(conn<=99?(conn+""):"99+");
                            }else{
                                tvConn.setVisibility(View.GONE);
                            }
                            if(comm>0){
                                tvComm.setVisibility(View.VISIBLE);
                                tvComm.setText(comm<=99?(comm+""):"99+");
                            }else{
                                tvComm.setVisibility(View.GONE);
                            }
                            if(up>0){
                                tvUp.setVisibility(View.VISIBLE);
                                tvUp.setText(up<=99?(up+""):"99+");
                            }else{
                                tvUp.setVisibility(View.GONE);
                            }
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
                mActivity.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                break;
        }
    }

    @Override
    public void onMyResume() {
        super.onMyResume();
        if(flag){
            loadFirstData();
            flag=false;
        }
    }

    boolean  flag=false;
    @Override
    public void onMyPause() {
        super.onMyPause();
        flag=true;
    }
}

package com.kk.trip.aui.index;

import android.app.FragmentTransaction;

import com.kk.trip.R;
import com.kk.trip.aui.MainActivity;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.modle.bean.VideoList;
import com.kk.trip.net.NetInfo;

import java.util.ArrayList;
import java.util.List;

public class FragmentIndexCtrl extends BaseFragment implements FragmentIndex.FullListener,FragmentIndexFull.FullListener {
    BaseFragment currFragment;
    int currpage = 1;

    @Override
    public int getLayout() {
        return R.layout.empty_fragment;
    }

    @Override
    public void initData() {
        super.initData();
        videoLists = new ArrayList<>();
        currFragment = new FragmentIndexFull().setFullListener(this,mActivity,mContext,videoLists,currpage,totalpage,type);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(R.id.fl_content, currFragment);
        ft.commit();
        ((MainActivity) mActivity).changeFull(true);
    }

    int totalpage = 1;
    int type=201;
    List<VideoList> videoLists;

    @Override
    public void loadFirstData() {
        super.loadFirstData();
        if (currFragment != null) {
            if (currFragment instanceof FragmentIndexFull) {
                currFragment.loadFirstData();
                ((MainActivity) mActivity).changeFull(true);
            } else {
                ((MainActivity) mActivity).changeFull(false);
                if (videoLists == null || videoLists.isEmpty()) {
                    currFragment.loadFirstData();
                }
            }
        }
    }

    @Override
    public void toFull() {
        currFragment = new FragmentIndexFull().setFullListener(this,mActivity,mContext,videoLists,currpage,totalpage,type);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.fl_content, currFragment);
        ft.commit();
        currFragment.loadFirstData();
        ((MainActivity) mActivity).changeFull(true);

    }

    @Override
    public void setPage(int currpage, int totalpage) {
        this.currpage=currpage;
        this.totalpage=totalpage;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void moveFull() {
        currFragment = new FragmentIndex().setFullListener(this,mActivity,mContext,videoLists,currpage,totalpage,type);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.fl_content, currFragment);
        ft.commit();
        currFragment.loadFirstData();
        ((MainActivity) mActivity).changeFull(false);
    }

    @Override
    public void onSucc(NetInfo netInfo) throws Exception {
        super.onSucc(netInfo);
        if (currFragment != null) {
            currFragment.onSucc(netInfo);
        }
    }

    @Override
    public void onFail(NetInfo netInfo) throws Exception {
        super.onFail(netInfo);
        if (currFragment != null) {
            currFragment.onFail(netInfo);
        }
    }

    @Override
    public void onMyPause() {
        super.onMyPause();
        if (currFragment != null) {
                currFragment.onMyPause();
        }
    }

    @Override
    public void onMyResume() {
        super.onMyResume();
        if (currFragment != null) {
                currFragment.onMyResume();
        }
    }
}

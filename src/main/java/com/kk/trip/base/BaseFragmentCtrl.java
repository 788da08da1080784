/*
 * Container fragment with an empty layout. It runs its own base handling first and then passes
 * first-data loading, network results, resume and activity results on to the child held in
 * currFragment; back presses go to that child when there is one. Subclasses implement open and
 * close and set currFragment.
 */
package com.kk.trip.base;

import android.content.Intent;

import com.kk.trip.R;
import com.kk.trip.net.NetInfo;

public abstract class BaseFragmentCtrl extends BaseFragment implements BaseFragment.OpenListener, BaseFragment.CloseListener {
    @Override
    public int getLayout() {
        return R.layout.empty_fragment;
    }

    @Override
    public void loadFirstData() {
        super.loadFirstData();
        if(currFragment!=null){
            currFragment.loadFirstData();
        }
    }

    /**
     * Child that receives the forwarded calls; while it is null, only this fragment's defaults
     * run.
     */
    public BaseFragment currFragment;
    @Override
    public void onSucc(NetInfo netinfo) throws Exception {
        super.onSucc(netinfo);
        if(currFragment!=null){
            currFragment.onSucc(netinfo);
        }
    }

    @Override
    public void onFail(NetInfo netinfo) throws Exception {
        super.onFail(netinfo);
        if(currFragment!=null){
            currFragment.onFail(netinfo);
        }
    }


    @Override
    public boolean onBackPressed() {
        // When a child is present, its answer is returned as is, so the base default of false
        // applies only when there is no child.
        if(currFragment!=null){
            return currFragment.onBackPressed();
        }else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onMyResume() {
        super.onMyResume();
        if(currFragment!=null){
            currFragment.onMyResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(currFragment!=null){
            currFragment.onActivityResult(requestCode,resultCode,data);
        }
    }
}

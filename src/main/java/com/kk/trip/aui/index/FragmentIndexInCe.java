/*
 * Variant of the video list that needs a logged-in account. Its layout adds a login panel whose
 * button calls the activity's loging. loadFirstData shows that panel instead of loading when the
 * account status is false; otherwise it hides the panel and runs the parent's delayed first
 * refresh, again only for an empty list.
 */
package com.kk.trip.aui.index;

import android.view.View;

import com.kk.trip.R;

public class FragmentIndexInCe extends FragmentIndexIn {
    @Override
    public int getLayout() {
        return R.layout.fragment_index_in_ce;
    }

    @Override
    public void initData() {
        super.initData();
        view.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.loging();
            }
        });
    }


    @Override
    public void loadFirstData() {
        if (getServiceHelper() != null) {
            if(mActivity.getAccountStatus()){
                // The empty image is shown up front; the parent's response handlers hide it once
                // items arrive.
                view.findViewById(R.id.iv_empty).setVisibility(View.VISIBLE);
                view.findViewById(R.id.ll_login).setVisibility(View.GONE);
                if(videoLists == null || videoLists.isEmpty()) {
                    mActivity.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (rv != null) {
                                rv.setRefreshing(true);
                            } else if (loadingListener != null) {
                                showWaitingDialog();
                                loadingListener.onRefresh();
                            }
                        }
                    }, 200);
                }
            }else{
                view.findViewById(R.id.iv_empty).setVisibility(View.GONE);
                view.findViewById(R.id.ll_login).setVisibility(View.VISIBLE);
            }

        }
    }
}

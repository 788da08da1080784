/*
 * Shows a fixed rules page from its layout; the back arrow and the back key both finish the
 * hosting activity, and onBackPressed returns true to mark the key as handled.
 */
package com.kk.trip.aui;

import com.kk.trip.R;
import com.kk.trip.base.BaseFragment;

public class FragmentRuleDetail extends BaseFragment {

    @Override
    public int getLayout() {
        return R.layout.fragment_ruledetail;
    }

    @Override
    public void initView() {
        super.initView();
        setBack();
    }

    @Override
    public void onLeft() {
        super.onLeft();
        mActivity.finish();
    }

    @Override
    public boolean onBackPressed() {
        onLeft();
        return true;
    }
}

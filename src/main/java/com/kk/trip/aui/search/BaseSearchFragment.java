/*
 * Abstract base that lets a search host hand an activity, a context and a keyword to a results
 * page.
 */
package com.kk.trip.aui.search;

import android.content.Context;

import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.BaseFragment;

public abstract class BaseSearchFragment extends BaseFragment {

    public abstract void search(BaseActivity mActivity,Context mContext, String key);
}

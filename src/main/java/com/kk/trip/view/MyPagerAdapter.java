/*
 * Feeds a ViewPager from a fixed list of fragments. Every add, attach and detach from one pager
 * update is gathered into a single transaction, which finishUpdate commits. setPrimaryItem marks
 * the page it is handed as visible to the user and the previous one as not, through
 * setUserVisibleHint.
 */
package com.kk.trip.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.kk.trip.base.BaseFragment;

import java.util.List;

/**
 * Pages of framework fragments: a page's fragment is added to the pager when first shown and
 * detached (its view dropped, the fragment kept) when it leaves the kept range.
 */
public class MyPagerAdapter extends PagerAdapter {

    private final FragmentManager fm;
    private final List<BaseFragment> fragments;
    private FragmentTransaction transaction;
    private Fragment current;

    public MyPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        this.fm = fm;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fm.beginTransaction();
        }
        Fragment fragment = fragments.get(position);
        // A fragment detached earlier is still added, so it is only reattached, which rebuilds its
        // view.
        if (fragment.isAdded()) {
            transaction.attach(fragment);
        } else {
            transaction.add(container.getId(), fragment);
        }
        // Pages built off-screen start with the hint false until setPrimaryItem picks them.
        if (fragment != current) {
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fm.beginTransaction();
        }
        transaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != current) {
            if (current != null) {
                current.setUserVisibleHint(false);
            }
            fragment.setUserVisibleHint(true);
            current = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // This allows committing after the activity saved its state, at the cost of that
            // change not being restored.
            transaction.commitAllowingStateLoss();
            transaction = null;
            // Runs the transaction now, so the fragments' views exist when the pager then matches
            // them with isViewFromObject.
            fm.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}

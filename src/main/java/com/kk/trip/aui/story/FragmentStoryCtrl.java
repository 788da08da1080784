/*
 * Hosts the story screens in fl_content. It reads the StoryInfo from the intent extra "101", shows
 * FragmentStory first, and swaps in the edit or add-video fragment when a child calls open. Every
 * child gets the same StoryInfo object, and close rebuilds a fresh story view whatever id is
 * passed.
 */
package com.kk.trip.aui.story;

import android.app.FragmentTransaction;

import com.kk.trip.R;
import com.kk.trip.base.BaseFragmentCtrl;
import com.kk.trip.modle.bean.StoryInfo;

public class FragmentStoryCtrl extends BaseFragmentCtrl {
    /**
     * 要看详细的故事
     */
    StoryInfo storyInfo;

    @Override
    public void initData() {
        super.initData();
        storyInfo= (StoryInfo) mActivity.getIntent().getSerializableExtra("101");
        init();
    }

    private void init() {
        // Each child is committed and then loadFirstData is called at once to request its first
        // page.
        currFragment=new FragmentStory().setData(this,mActivity,mContext,storyInfo);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.fl_content, currFragment);
        ft.commit();
        currFragment.loadFirstData();
    }

    @Override
    public void open(int index) {
        switch (index) {
            case R.id.tv_edit:
                currFragment = new FragmentStoryEdit().setData(this, mActivity, mContext, storyInfo);
                break;
            case R.id.tv_addstory:
                currFragment = new FragmentStoryAddVideo().setData(this, mActivity, mContext, storyInfo);
                break;
            default:
                break;
        }
        // For any other id, currFragment keeps the previous fragment, which is replaced into
        // fl_content again and reloaded.
        if (currFragment != null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.fl_content, currFragment);
            ft.commit();
            currFragment.loadFirstData();
        }
    }
    @Override
    public void close(int index) {
        init();
    }
}

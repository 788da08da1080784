/*
 * Runs the search screen. One panel (ll1) holds the input box, a cloud of history tags and a cloud
 * of hot-keyword tags, and a pager (ll2) holds three result pages for videos, locations and users.
 * Typing a search, tapping a history tag or tapping a hot tag all call search(String), which saves
 * the keyword through SearchDao, switches to the pager and hands the keyword to currFragment. The
 * radio group changes currFragment and reruns the stored keyword on the chosen page. Replies with
 * cmd 303 fill the hot-keyword cloud here, and every other reply is forwarded to currFragment, so
 * only the current page handles it.
 */
package com.kk.trip.aui.search;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blue.util.mobile.json.JSONUtil;
import com.kk.trip.R;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.db.SearchDao;
import com.kk.trip.modle.bean.SearchHistory;
import com.kk.trip.modle.bean.SearchHot;
import com.kk.trip.modle.response.ResSearchHot;
import com.kk.trip.net.NetInfo;
import com.kk.trip.view.MyPagerAdapter;
import com.kk.trip.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import me.next.tagview.TagCloudView;

import org.apache.commons.lang.StringUtils;

public final class FragmentSearch extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {


    /**
     * Hot keywords from the last cmd 303 reply. Tag positions in tagCloudView2 index into this
     * list, so the click handler reads whatever list is stored here at the moment of the click.
     */
    List<SearchHot> lists;
    EditText editText;

    TagCloudView tagCloudView1;
    TagCloudView tagCloudView2;
    private LinearLayout ll1, ll2;
    private RadioGroup rg1;
    private MyViewPager vf;
    FragmentSearchVideo mFragmentSearchVideo;
    FragmentSearchLocation mFragmentSearchLocation;
    FragmentSearchUser mFragmentSearchUser;
    /**
     * The result page that receives keywords and forwarded replies. It starts as the video page
     * and afterwards follows the radio group.
     */
    BaseSearchFragment currFragment;


    @Override
    public void initData() {
        super.initData();
        view.findViewById(R.id.iv_cleaninput).setOnClickListener(this);
        view.findViewById(R.id.action_next).setOnClickListener(this);
        view.findViewById(R.id.cleancache).setOnClickListener(this);

        ll1 = (LinearLayout) view.findViewById(R.id.ll_1);
        ll2 = (LinearLayout) view.findViewById(R.id.ll_2);
        rg1 = (RadioGroup) view.findViewById(R.id.rg1);
        vf = (MyViewPager) view.findViewById(R.id.vf);
        editText = (EditText) view.findViewById(R.id.shot_action_input);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setOnEditorActionListener(this);

        tagCloudView1 = (TagCloudView) view.findViewById(R.id.tag_cloud_view_history);
        tagCloudView2 = (TagCloudView) view.findViewById(R.id.tag_cloud_view);
        tagCloudView2.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                search(lists.get(position).getName());
            }
        });

        // The video page is current at start, which matches its position 0 in fragmentList and in
        // the pager.
        currFragment = mFragmentSearchVideo = new FragmentSearchVideo();
        mFragmentSearchLocation = new FragmentSearchLocation();
        mFragmentSearchUser = new FragmentSearchUser();

        List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
        fragmentList.add(mFragmentSearchVideo);
        fragmentList.add(mFragmentSearchLocation);
        fragmentList.add(mFragmentSearchUser);
        // With exactly three pages, an off-screen limit of 3 lets all of them stay loaded
        // together, so switching tabs does not rebuild a page's adapter or list.
        vf.setOffscreenPageLimit(3);
        vf.setAdapter(new MyPagerAdapter(getFragmentManager(), fragmentList));


        rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case moves the pager, sets currFragment and reruns the stored keyword, so
                // switching tabs shows the same search on the new page.
                switch (checkedId) {
                    case R.id.r1:
                        vf.setCurrentItem(0);
                        currFragment = mFragmentSearchVideo;
                        currFragment.search(mActivity,mContext, keyword);
                        break;
                    case R.id.r2:
                        vf.setCurrentItem(1);
                        currFragment = mFragmentSearchLocation;
                        currFragment.search(mActivity,mContext, keyword);
                        break;
                    case R.id.r3:
                        vf.setCurrentItem(2);
                        currFragment = mFragmentSearchUser;
                        currFragment.search(mActivity,mContext, keyword);
                        break;
                }
            }
        });
        // Starts on the ll1 panel, which also loads the history tags, and then requests the hot
        // keywords.
        showResult(false);
        getServiceHelper().getFindHot();
    }


    /**
     * Reads history from SearchDao with argument 0, the same value that search() adds to and
     * cleancache deletes. The list is final so the click handler can map a tag position back to
     * its string. An empty list hides the whole history block instead of showing an empty cloud.
     */
    private void setHistory() {
        final List<String> tags = new SearchDao(mContext).getHistory(0);
        if (tags.size() > 0) {
            view.findViewById(R.id.ll_search_history).setVisibility(View.VISIBLE);
            tagCloudView1.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
                @Override
                public void onTagClick(int position) {
                    search(tags.get(position));
                }
            });
            tagCloudView1.setTags(tags);
        } else
            view.findViewById(R.id.ll_search_history).setVisibility(View.GONE);
    }

    @Override
    public void onSucc(NetInfo netInfo) throws Exception {
        super.onSucc(netInfo);
        // cmd 303 is handled on this screen. Every other cmd is passed to currFragment, so a reply
        // that arrives after a tab switch goes to the newly selected page.
        switch (netInfo.cmd) {
            case 303:
                ResSearchHot mResSearchHot = JSONUtil.fromJson(netInfo.json, ResSearchHot.class);
                if (mResSearchHot != null) {
                    lists = mResSearchHot.getKeywordList();
                    // A parsed reply with no keyword list is treated as a failure. For cmd 303,
                    // onFail does nothing beyond the base handler.
                    if (lists == null) {
                        onFail(netInfo);
                        return;
                    }
                    // Tag names are built inside the posted Runnable from the lists field, so they
                    // reflect its value when the Runnable runs.
                    mActivity.post(new Runnable() {
                        @Override
                        public void run() {
                            List<String> tags = new ArrayList<String>();
                            for (int i = 0; i < lists.size(); i++) {
                                tags.add(lists.get(i).getName());
                            }
                            tagCloudView2.setTags(tags);
                        }
                    });
                }
                break;
            default:
                currFragment.onSucc(netInfo);
                break;
        }
    }

    @Override
    public void onFail(NetInfo netInfo) throws Exception {
        super.onFail(netInfo);
        switch (netInfo.cmd) {
            case 303:
                break;
            default:
                currFragment.onFail(netInfo);
                break;
        }
    }

    /**
     * true shows the pager and hides ll1. false does the reverse and reloads history, so tags
     * added by recent searches appear.
     */
    public void showResult(boolean flag) {
        ll1.setVisibility(flag ? View.GONE : View.VISIBLE);
        ll2.setVisibility(flag ? View.VISIBLE : View.GONE);
        if (!flag) {
            setHistory();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean dohandle = false;
        // Accepts either the keyboard's search action or an Enter key. For a key event only
        // ACTION_DOWN searches, so the matching ACTION_UP does not start a second search, but both
        // are reported as handled.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                search(editText.getText().toString());
            }
            dohandle = true;
        }
        return dohandle;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_find_serach;
    }

    /**
     * Last accepted search text. Tab switches resend it to the newly selected page.
     */
    private String keyword;

    public void search(String text) {
        // release() runs before the blank check, so it runs even for input that is rejected.
        release();
        // StringUtils.isBlank covers null, empty and whitespace-only text. Such input only shows a
        // toast and leaves keyword, history and panels unchanged.
        if (StringUtils.isBlank(text)) {
            sTShort("关键字不能为空");
        } else {
            keyword = text;
            // Saves the keyword to history before showing results, so the next showResult(false)
            // lists it.
            new SearchDao(mContext).add(new SearchHistory(0, keyword));
            showResult(true);
            currFragment.search(mActivity,mContext, keyword);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the input also returns to the ll1 panel and refreshes the history tags.
            case R.id.iv_cleaninput:
                editText.setText("");
                showResult(false);
                break;
            case R.id.action_next:
                onBackPressed();
                break;
            case R.id.cleancache:
                // Deletes history with argument 0 and hides its block directly, without calling
                // setHistory.
                new SearchDao(mContext).deleteHistory(0);
                view.findViewById(R.id.ll_search_history).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Back always finishes the whole activity and reports the event as consumed; it never goes
     * from results back to the history panel.
     */
    @Override
    public boolean onBackPressed() {
        mActivity.finish();
        return true;
    }
}

/*
 * Drives a discovery screen: a two-column grid of locations under a header that holds a banner
 * flipper and a search bar. loadFirstData and pull-to-refresh both fetch the banner activity list
 * and the first page of locations, with one of the two requests sent 200 ms later on a background
 * thread. Load-more asks for the next location page. A 301 response feeds the banners through
 * showTip, and a 302 response replaces locationLists or appends to it depending on whether its rid
 * is the refresh tag 563924. Tapping a banner logs an analytics event and runs its ActivityInfo
 * through Action.adExcute, and tapping a location opens BaseFragmentActivity with a LocationInfo.
 */
package com.kk.trip.aui;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blue.util.mobile.json.JSONUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kk.trip.R;
import com.kk.trip.base.Action;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.base.BaseFragmentActivity;
import com.kk.trip.modle.bean.ActivityInfo;
import com.kk.trip.modle.bean.LocationInfo;
import com.kk.trip.modle.bean.LocationList;
import com.kk.trip.modle.response.ResActivityList;
import com.kk.trip.modle.response.ResLocationList;
import com.kk.trip.net.NetInfo;
import com.kk.trip.util.ImageUtil;
import com.kk.trip.util.Util;
import com.kk.trip.view.SpacesItemDecoration;
import com.kk.trip.view.ViewFlipperView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FragmentFind extends BaseFragment implements View.OnClickListener, ViewFlipperView.ViewClick {

    /**
     * Shared with GalleryAdapter by reference: a refresh clears and refills it, and a load-more
     * appends to it.
     */
    List<LocationList> locationLists = new ArrayList<LocationList>();
    int currpage = 1;
    int totalpage = 1;

    XRecyclerView rv;
    ViewFlipperView topView;
    GalleryAdapter mAdapter;

    @Override
    public int getLayout() {
        return R.layout.fragment_rv;
    }

    @Override
    public void initView() {
        super.initView();
        rv = (XRecyclerView) view.findViewById(R.id.rv);
    }

    /**
     * Last banner list given to showTip, kept so onClick(int) can map a tapped position back to
     * its ActivityInfo.
     */
    private List<ActivityInfo> ads;

    /**
     * Stores the list first, then, if the flipper exists, collects the pic URLs in order and shows
     * them at 300 dp converted to pixels. Before initData has created topView, the banners are
     * only stored.
     */
    public void showTip(final List<ActivityInfo> ads) {
        this.ads = ads;
        if (topView != null) {
            mActivity.post(new Runnable() {
                @Override
                public void run() {
                    List<String> urls = new ArrayList<String>();
                    for (int i = 0; i < ads.size(); i++) {
                        urls.add(ads.get(i).getPic());
                    }
                    topView.showView(urls, 0.0f, Util.dip2px(mContext, 300f),
                            FragmentFind.this, mActivity.getHandler());
                }
            });
        }
    }

    @Override
    public void initData() {
        super.initData();
        mAdapter = new GalleryAdapter(mActivity, locationLists);
        rv.setPadding(0, 0, 0, Util.dip2px(mContext, 48));
        rv.setLayoutManager(new GridLayoutManager(mContext, 2));
        rv.addItemDecoration(new SpacesItemDecoration(Util.dip2px(mContext, 9), 1));
        rv.setHasFixedSize(true);
        // The header is inflated without a parent; its flipper becomes topView, and its search bar
        // routes clicks to onClick(View).
        View head = Util.getLayoutById(mContext, null, R.layout.find_topview);
        topView = (ViewFlipperView) head.findViewById(R.id.vf);
        head.findViewById(R.id.search_bar).setOnClickListener(this);
        rv.addHeaderView(head);
        rv.setAdapter(mAdapter);

    }

    @Override
    public void initListener() {
        super.initListener();
        rv.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // Page 1 with the refresh rid. Banners are reloaded only while no locations are
                // loaded, 200 ms later on a new thread.
                getServiceHelper().getLocationList(1, 563924);
                if (locationLists == null || locationLists.size() == 0) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                Thread.sleep(200);
                                getServiceHelper().getActivityList();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                    }.start();

                }
            }

            @Override
            public void onLoadMore() {
                // Pre-incremented, e.g. 1 → 2; a failed load-more rolls it back in onFail.
                currpage++;
                getServiceHelper().getLocationList(currpage, 464647);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_bar:
                Action.toFragActivity(mActivity, 9);
                break;
        }
    }


    @Override
    public void loadFirstData() {
        // Runs only when the service helper exists and no locations are loaded, so a filled screen
        // sends nothing. The location request uses currpage but carries the refresh tag, so its
        // result replaces the list.
        if (getServiceHelper() != null && (locationLists == null || locationLists.isEmpty())) {
            getServiceHelper().getActivityList();

            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(200);
                        getServiceHelper().getLocationList(currpage, 563924);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }.start();
        }
    }

    @Override
    public void onSucc(NetInfo netInfo) throws Exception {
        super.onSucc(netInfo);
        switch (netInfo.cmd) {

            case 301:
                // A 301 body is parsed as ResActivityList; a null parse goes to onFail, which acts
                // only on 302, so a failed banner load changes nothing here.
                final ResActivityList resActivityList = JSONUtil.fromJson(
                        netInfo.json, ResActivityList.class);
                if (resActivityList == null) {
                    onFail(netInfo);
                    break;
                }
                // showTip runs from this posted runnable and posts once more itself when topView
                // exists.
                mActivity.post(new Runnable() {


                    @Override
                    public void run() {
                        showTip(resActivityList.getActivityList());
                    }


                });
                break;
            case 302:
                final ResLocationList resLocationList = JSONUtil.fromJson(
                        netInfo.json, ResLocationList.class);
                if (resLocationList == null) {
                    onFail(netInfo);
                    break;
                }
                // Server page info replaces the local counters.
                currpage = resLocationList.getPageInfo().getCurrentPage();
                totalpage = resLocationList.getPageInfo().getTotalPage();
                final boolean replace = netInfo.rid == 563924;
                mActivity.post(new Runnable() {


                    @Override
                    public void run() {
                        if (replace) {
                            locationLists.clear();
                        }
                        locationLists.addAll(resLocationList.getLocationList());
                        // The flag is true while more pages remain, e.g. page 3 of 3 → false.
                        rv.refreshComplete(currpage < totalpage);
                        mAdapter.setList(locationLists);
                    }


                });
                break;


            default:
                break;
        }

    }

    @Override
    public void onFail(NetInfo netInfo) throws Exception {
        super.onFail(netInfo);

        switch (netInfo.cmd) {
            case 302:
                // Only a failed load-more is rolled back, and never below page 1.
                if (netInfo.rid == 464647 && currpage > 1) {
                    currpage--;
                }
                mActivity.post(new Runnable() {


                    @Override
                    public void run() {
                        rv.refreshComplete();
                    }


                });
                break;

            default:
                break;
        }

    }

    @Override
    public void onClick(int pos) {
        // The event is logged before the bounds check, with a 1-based name: position 0 logs
        // "banner1".
        MobclickAgent.onEvent(mActivity, "banner" + (pos + 1));
        // Taps are ignored when no banners were stored or the position lies past the end of the
        // list.
        if (ads == null || ads.size() <= pos) return;
        ActivityInfo adInfo = ads.get(pos);
        Action.adExcute(mActivity, adInfo);
    }

    /**
     * Binds LocationList items to square image cells. It holds the list it was given, so the
     * fragment's changes to locationLists appear after notifyDataSetChanged.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
        private LayoutInflater mInflater;
        ImageUtil imageUtil;
        private List<LocationList> mDatas;
        BaseActivity context;

        public GalleryAdapter(BaseActivity context, List<LocationList> datats) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            mDatas = datats;
            imageUtil = new ImageUtil(context);
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * Swaps the list reference and redraws every item; the fragment passes the same
         * locationLists each time.
         */
        public void setList(List<LocationList> mDatas) {
            this.mDatas = mDatas;
            notifyDataSetChanged();
        }

        /**
         * 创建ViewHolder
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = mInflater.inflate(R.layout.squareimage,
                    null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        /**
         * 设置值
         */
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            // Each bind sets a new click listener that captures this position's item, so a
            // recycled holder opens the right location.
            final LocationList item = mDatas.get(i);
            imageUtil.getNetPic_5dp(viewHolder.iv1, item.getPic());
            viewHolder.tv_text.setText("" + item.getName());
            viewHolder.iv1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BaseFragmentActivity.class);
                    // The target activity receives 10 under "46456" and a LocationInfo built from
                    // the tapped item under "101".
                    intent.putExtra("46456", 10);
                    intent.putExtra("101", new LocationInfo(item));
                    sA(intent);
                }
            });

        }

        /**
         * 初始化布局
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv1;
            TextView tv_text;

            public ViewHolder(View view) {
                super(view);
                iv1 = (ImageView) view.findViewById(R.id.iv1);
                tv_text = (TextView) view.findViewById(R.id.tv_text);
            }
        }

    }
}

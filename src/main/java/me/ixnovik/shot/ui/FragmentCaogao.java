/*
 * Shows the saved drafts from CaogaoDao as pages in a horizontal RecyclerViewPager. Each page
 * shows a cover, duration, date and countdown index, with delete and open actions. initData loads
 * the list, shows the empty view when there are no drafts, and links the adapter to a
 * SingleListViewItemActiveCalculator. As scrolling settles, that calculator calls setActive or
 * deactivate on holders to show or hide their time bar. The fragment's files and the adapter's
 * list are the same object, so removals through files appear after notifyDataSetChanged. Back and
 * the up button both finish the host RecorderActivity.
 */
package me.ixnovik.shot.ui;

import android.content.pm.ActivityInfo;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.db.CaogaoDao;
import com.kk.trip.modle.bean.Caogao;
import com.kk.trip.pop.PopConfirmDouble;
import com.kk.trip.pop.PopDialog;
import com.kk.trip.util.DateUtil;
import com.kk.trip.util.ImageUtil;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator;
import com.waynell.videolist.visibility.items.ListItem;
import com.waynell.videolist.visibility.scroll.ItemsProvider;
import com.waynell.videolist.visibility.scroll.RecyclerViewItemPositionGetter;

import java.util.ArrayList;
import java.util.List;

public final class FragmentCaogao extends BaseFragment implements View.OnClickListener {
    RecyclerViewPager mRecyclerView;
    MyAdapter mAdapter;
    private SingleListViewItemActiveCalculator mCalculator;
    private int mScrollState;
    RecorderActivity uictx;
    View iv_empty;

    List<Caogao> files;

    @Override
    public int getLayout() {
        return R.layout.fragment_caogao;
    }

    @Override
    public void initData() {
        super.initData();
        // The host must be a RecorderActivity, or this cast throws ClassCastException.
        uictx = (RecorderActivity) mActivity;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        view.findViewById(R.id.action_up).setOnClickListener(this);
        iv_empty = view.findViewById(R.id.iv_empty);

        mRecyclerView = (RecyclerViewPager) view.findViewById(R.id.id_recyclerview_horizontal);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setAutoMeasureEnabled(true);
        // A null result from the DAO is swapped for an empty list so the size check and the
        // adapter can use it.
        files = new CaogaoDao(mContext).getCaogao();
        if (files == null) {
            files = new ArrayList<>();
        }
        // The empty view is only ever made visible in this class, never hidden again.
        if(files.size() == 0)
            iv_empty.setVisibility(View.VISIBLE);
        mAdapter = new MyAdapter(files);
        // The position getter maps positions to views through this layoutManager, so the same
        // manager must be set on the RecyclerView below.
        mCalculator = new SingleListViewItemActiveCalculator(mAdapter, new RecyclerViewItemPositionGetter(layoutManager, mRecyclerView));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Stored so onScrolled can hand the current state to the calculator.
                mScrollState = newState;
                // The idle pass is skipped when there are no items, so the calculator is never
                // asked to activate anything in an empty list.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mAdapter.getItemCount() > 0) {
                    mCalculator.onScrollStateIdle();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mCalculator.onScrolled(mScrollState, true);
            }
        });
        mRecyclerView.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_up:
                onBackPressed();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true to mark the back press as handled once the host is finishing.
        uictx.finish();
        return true;
    }

    /**
     * Also serves as the calculator's ItemsProvider, giving it item counts and the holders that
     * act as ListItems.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> implements ItemsProvider {
        private List<Caogao> mListItems;
        ImageUtil imageUtil;
        /**
         * Cleared after the first bind of position 0, so the delayed activation below runs only
         * once per adapter.
         */
        boolean flag = true;

        public MyAdapter(List<Caogao> mListItems) {
            // Keeps the caller's list by reference. Because initData passes files, deletions
            // through files change this list too.
            this.mListItems = (mListItems == null ? new ArrayList<Caogao>() : mListItems);
            imageUtil = new ImageUtil(mContext);
        }

        public void setList(ArrayList<Caogao> mListItems) {
            this.mListItems = mListItems;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int id = R.layout.caogao_item;
            View view = LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final Caogao item = mListItems.get(position);
            // item.getTime() is formatted as milliseconds into mm:ss.
            holder.tvTotaltime.setText(DateUtil.converS2M(item.getTime()));
            holder.tvDate.setText(DateUtil.caogaoString(item.getDate()));
            // The index counts down: with 3 drafts, position 0 reads "片段 3" and the last page
            // reads "片段 1".
            holder.tvIndex.setText("片段 " + (getItemCount() - position));
            imageUtil.getLocalPic(holder.videoCover, item.getCover());
            holder.shotDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new PopConfirmDouble(mActivity, "是否删除该草稿?", new PopDialog.ConfirmListener() {
                        @Override
                        public void confirmSubmit() {
                            // Removes the entry from the shared list, deletes the stored draft by
                            // id, then fully refreshes. The refresh rebinds every holder, so the
                            // positions they captured match the shorter list.
                            files.remove(position);
                            new CaogaoDao(mContext).deleteCaogao(item.getId());
                            notifyDataSetChanged();
                            if(files.size() == 0)
                                iv_empty.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void confirmCancel() {
                        }
                    });
                }
            });
            holder.videoCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A false return is treated as a draft whose sources are gone. It is told to
                    // the user and removed the same way as a manual delete.
                    if(!uictx.toImportCaogao(item)){
                        uictx.showTipDialog("丢失全部源文件,该草稿已删除");
                        files.remove(position);
                        new CaogaoDao(mContext).deleteCaogao(item.getId());
                        notifyDataSetChanged();
                        if(files.size() == 0)
                            iv_empty.setVisibility(View.VISIBLE);
                    }
                }
            });
            // On the first bind of position 0, a calculator pass is scheduled 200 ms later so the
            // first page becomes active without any user scroll.
            if (flag && position == 0) {
                mActivity.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCalculator.onScrolled(mScrollState, true);
                    }
                }, 200);
                flag = false;
            }
        }

        @Override
        public int getItemCount() {
            return mListItems.size();
        }

        @Override
        public ListItem getListItem(int position) {
            // Returns null when no holder is attached at that position, such as a page not yet
            // laid out.
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
            return holder instanceof ListItem ? (ListItem) holder : null;
        }

        @Override
        public int listItemSize() {
            return getItemCount();
        }

        protected class ViewHolder extends RecyclerView.ViewHolder implements ListItem {
            private RelativeLayout llTime;
            private TextView tvTotaltime;
            private TextView tvIndex;
            private RelativeLayout jniSurfaceView;
            private ImageView videoCover;
            private ImageView shotDelete;
            private TextView tvDate;

            public ViewHolder(View view) {
                super(view);
                llTime = (RelativeLayout) view.findViewById(R.id.ll_time);
                tvTotaltime = (TextView) view.findViewById(R.id.tv_totaltime);
                tvIndex = (TextView) view.findViewById(R.id.tv_index);
                jniSurfaceView = (RelativeLayout) view.findViewById(R.id.jni_surface_view);
                videoCover = (ImageView) view.findViewById(R.id.video_cover);
                shotDelete = (ImageView) view.findViewById(R.id.shot_delete);
                tvDate = (TextView) view.findViewById(R.id.tv_date);
            }

            /**
             * The time bar is shown only on the page the calculator marks active.
             */
            @Override
            public void setActive(View newActiveView, int newActiveViewPosition) {
                llTime.setVisibility(View.VISIBLE);
            }

            @Override
            public void deactivate(View currentView, int position) {
                // INVISIBLE rather than GONE keeps the bar's space, so the page layout does not
                // shift when it toggles.
                llTime.setVisibility(View.INVISIBLE);
            }
        }
    }
}

// Stand-in for the XRecyclerView library (com.jcodecraeer.xrecyclerview.XRecyclerView): a
// RecyclerView with pull-to-refresh at the top (onRefresh) and load-more on reaching the end
// (onLoadMore). The given adapter is wrapped: a refresh header row, the added header views, the
// adapter's rows, then a "loading" footer row. refreshComplete(hasMore) ends refresh and load-more
// and says whether more pages remain.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * offset() is one refresh row plus the header views, and it keeps the wrapped adapter's positions
 * and the list's positions in step. With two headers, inner row 0 is list row 3, and every data
 * observer call is shifted by 3 before it is passed on. A downward drag while the top row shows in
 * full grows the refresh header by half the finger's travel, and a release at 60 dp or more starts
 * the refresh. When scrolling stops within the last two rows, the footer opens and onLoadMore
 * runs, unless loading, refreshing or noMore blocks it. The header and footer here are plain grey
 * English text rows, while the library uses its own header and footer views with progress
 * indicators.
 */
public class XRecyclerView extends RecyclerView {

    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE + 2;

    private final List<View> headerViews = new ArrayList<View>();
    private final TextView refreshHeader;
    private final TextView footer;
    private final int refreshHeight;

    private LoadingListener loadingListener;
    private Adapter innerAdapter;
    private WrapAdapter wrapAdapter;
    private View emptyView;

    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private float lastY = -1;

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart + offset(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapAdapter.notifyItemRangeChanged(positionStart + offset(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart + offset(), itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + offset(), itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyItemMoved(fromPosition + offset(), toPosition + offset());
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        refreshHeight = (int) (60 * density);
        refreshHeader = makeRow(context);
        refreshHeader.setGravity(Gravity.CENTER);
        footer = makeRow(context);
        footer.setText("Loading\u2026");
        footer.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        setRowHeight(refreshHeader, 0);
        setRowHeight(footer, 0);
    }

    private static TextView makeRow(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return tv;
    }

    private static void setRowHeight(View row, int height) {
        ViewGroup.LayoutParams lp = row.getLayoutParams();
        lp.height = height;
        row.setLayoutParams(lp);
    }

    private int offset() {
        return 1 + headerViews.size();
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void addHeaderView(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setEmptyView(View view) {
        emptyView = view;
        updateEmptyView();
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            loadMoreComplete();
        }
    }

    /** true shows the refresh header and calls onRefresh, as a pull would; false ends the refresh. */
    public void setRefreshing(boolean refresh) {
        if (refresh) {
            if (loadingListener != null && !refreshing) {
                scrollToPosition(0);
                startRefresh();
            }
        } else {
            endRefresh();
        }
    }

    /** Ends refresh and load-more; more pages may follow. */
    public void refreshComplete() {
        refreshComplete(true);
    }

    /** Ends refresh and load-more; with hasMore false, no further onLoadMore is called. */
    public void refreshComplete(boolean hasMore) {
        endRefresh();
        loadMoreComplete();
        noMore = !hasMore;
    }

    public void loadMoreComplete() {
        loadingMore = false;
        setRowHeight(footer, 0);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        innerAdapter = adapter;
        wrapAdapter = new WrapAdapter();
        adapter.registerAdapterDataObserver(dataObserver);
        super.setAdapter(wrapAdapter);
        useFullRowsForOwnRows();
        updateEmptyView();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        useFullRowsForOwnRows();
    }

    /** In a grid, the header and footer rows span all columns. */
    private void useFullRowsForOwnRows() {
        if (getLayoutManager() instanceof GridLayoutManager && wrapAdapter != null) {
            final GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return wrapAdapter.isOwnRow(position) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    private void updateEmptyView() {
        if (emptyView != null && innerAdapter != null) {
            emptyView.setVisibility(innerAdapter.getItemCount() == 0 ? VISIBLE : GONE);
        }
    }

    private void startRefresh() {
        refreshing = true;
        noMore = false;
        refreshHeader.setText("Refreshing\u2026");
        setRowHeight(refreshHeader, refreshHeight);
        loadingListener.onRefresh();
    }

    private void endRefresh() {
        refreshing = false;
        setRowHeight(refreshHeader, 0);
    }

    /** A pull refreshes only while the list shows its top row (the refresh header) in full. */
    private boolean canPull() {
        View first = getChildAt(0);
        return loadingListener != null && !refreshing && first != null
                && getChildAdapterPosition(first) == 0 && first.getTop() >= getPaddingTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                int shown = refreshHeader.getLayoutParams().height;
                if (canPull() && (dy > 0 || shown > 0)) {
                    int h = Math.max(0, shown + (int) (dy / 2));
                    refreshHeader.setText(h >= refreshHeight ? "Release to refresh" : "Pull to refresh");
                    setRowHeight(refreshHeader, h);
                    if (h > 0) {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (canPull()) {
                    if (refreshHeader.getLayoutParams().height >= refreshHeight) {
                        startRefresh();
                    } else {
                        setRowHeight(refreshHeader, 0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || wrapAdapter == null
                || !loadingMoreEnabled || loadingMore || noMore || refreshing
                || innerAdapter.getItemCount() == 0) {
            return;
        }
        if (lastVisiblePosition() >= wrapAdapter.getItemCount() - 2) {
            loadingMore = true;
            setRowHeight(footer, ViewGroup.LayoutParams.WRAP_CONTENT);
            loadingListener.onLoadMore();
        }
    }

    private int lastVisiblePosition() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            int last = NO_POSITION;
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
            return last;
        }
        return NO_POSITION;
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static class OwnRowHolder extends ViewHolder {
        OwnRowHolder(View view) {
            super(view);
            // The same view comes back on every bind, so it must never sit in two holders.
            setIsRecyclable(false);
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        boolean isOwnRow(int position) {
            return position < offset() || position == getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            return offset() + innerAdapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < offset()) {
                return TYPE_HEADER_BASE + position - 1;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return innerAdapter.getItemViewType(position - offset());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new OwnRowHolder(refreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new OwnRowHolder(footer);
            }
            int header = viewType - TYPE_HEADER_BASE;
            if (header >= 0 && header < headerViews.size()) {
                return new OwnRowHolder(headerViews.get(header));
            }
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isOwnRow(position)) {
                innerAdapter.onBindViewHolder(holder, position - offset());
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!isOwnRow(position)) {
                innerAdapter.onBindViewHolder(holder, position - offset(), payloads);
            }
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (holder instanceof OwnRowHolder) {
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
            } else {
                innerAdapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof OwnRowHolder)) {
                innerAdapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof OwnRowHolder)) {
                innerAdapter.onViewRecycled(holder);
            }
        }
    }
}

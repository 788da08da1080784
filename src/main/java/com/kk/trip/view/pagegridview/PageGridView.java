/*
 * Lays cells out in a two-row grid that scrolls horizontally and turns a tap on any cell into an
 * onItemClick call with that cell's adapter position.
 */
package com.kk.trip.view.pagegridview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grid of two rows that scrolls sideways, and tells which cell was tapped.
 */
public class PageGridView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(PageGridView pageGridView, int position);
    }

    public abstract static class PagingAdapter<VH extends ViewHolder> extends Adapter<VH> {
    }

    private OnItemClickListener onItemClickListener;

    public PageGridView(Context context) {
        this(context, null);
    }

    public PageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        // Each attached child gets a new click listener, replacing any the adapter set on the
        // item's root view; the position is looked up at tap time, so a recycled view needs no
        // update.
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getChildAdapterPosition(v);
                // NO_POSITION comes back for a view being removed or whose data changed before the
                // next layout; such taps are dropped.
                if (onItemClickListener != null && position != NO_POSITION) {
                    onItemClickListener.onItemClick(PageGridView.this, position);
                }
            }
        });
    }
}

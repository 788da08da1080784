/*
 * Abstract RecyclerView holder. Each subclass fills its item view from one data object, given the
 * item's index, an image loader, a click listener and the host activity.
 */
package com.kk.trip.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.kk.trip.util.ImageUtil;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBindViewHolder(int index,Object obj, ImageUtil imageUtil,MyItemClickListener myItemClickListener,BaseActivity activity);
}

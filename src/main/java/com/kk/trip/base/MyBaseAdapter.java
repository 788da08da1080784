/*
 * Base for list adapters that keeps an item list, the context and an ImageUtil made from that
 * context. It answers the count, item and id queries from the list, so subclasses only supply
 * getView. The constructor and setList turn a null list into an empty one.
 */
package com.kk.trip.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.kk.trip.util.ImageUtil;

import java.util.ArrayList;

public abstract class MyBaseAdapter extends BaseAdapter {
    public Context context;

    /**
     * Typed ArrayList<?>, so getItem returns a plain Object that subclasses must cast.
     */
    public ArrayList<?> list;
    public ImageUtil imageUtil;

    public MyBaseAdapter(Context context, ArrayList<?> list) {
        this.context = context;
        this.list = list != null ? list : new ArrayList<>();

        imageUtil = new ImageUtil(context);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // The id is the position itself, so it stops matching an item once the list changes.
        return position;
    }

    public ArrayList<?> getList() {
        return list;
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);

    public void setList(ArrayList<?>... lists) {
    }

    public void setList(ArrayList<?> list) {
        this.list = (list != null ? list : new ArrayList<>());
        notifyDataSetChanged();
    }

    public void setList(ArrayList<?> list, boolean notifyDataChange) {
        this.list = (list != null ? list : new ArrayList<>());
        if (notifyDataChange) {
            notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged(boolean change) {
    }

    public void clean(boolean change) {
    }

    public void clean() {
    }

}

/*
 * Callbacks for a tap and a long press on a list item, with its position.
 */
package com.kk.trip.base;

import android.view.View;

public interface MyItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}

/*
 * Two-option popup whose labels come from one array resource: show() sets tv_1 and tv_2 to entries
 * 0 and 1 of array rid through Util.getArrayString. Both labels call the caller's onClickListener
 * instead of PopDialog's clickListener, so the popup stays open unless that listener calls
 * dismiss.
 */
package com.kk.trip.pop;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.util.Util;

public class PopStory extends PopDialog {

    /**
     * Supplied by the caller and shared by both labels, so it can tell them apart only by view id.
     */
    View.OnClickListener onClickListener;

    int rid;

    public PopStory(BaseActivity context, int rid, View.OnClickListener onClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;
        this.rid = rid;
        init();
    }

    @Override
    PopDialog show() {
        layout = LayoutInflater.from(context).inflate(R.layout.dialog_storyinfo, null);
        layout.setBackgroundColor(context.getResources().getColor(R.color.popup_t));
        TextView tv_1 = (TextView) layout.findViewById(R.id.tv_1);
        TextView tv_2 = (TextView) layout.findViewById(R.id.tv_2);
        tv_1.setText(Util.getArrayString(context, rid, 0));
        tv_2.setText(Util.getArrayString(context, rid, 1));
        tv_1.setOnClickListener(onClickListener);
        tv_2.setOnClickListener(onClickListener);
        return this;
    }
}

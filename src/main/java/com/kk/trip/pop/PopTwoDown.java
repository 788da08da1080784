/*
 * Two-choice popup whose labels are items 0 and 1 of the string array rid; both labels share one
 * click listener, which can tell them apart by view id tv_1 or tv_2.
 */
package com.kk.trip.pop;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.util.Util;

public class PopTwoDown extends PopDialog {
    View.OnClickListener onClickListener;
    int rid;
    public PopTwoDown(BaseActivity context,int  rid, View.OnClickListener onClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;
        this.rid = rid;
        init();
    }

    @Override
    PopDialog show() {
        layout = LayoutInflater.from(context).inflate(R.layout.dialog_storyinfo, null);
        layout.setBackgroundColor(context.getResources().getColor(R.color.popup_t));
        TextView tv_1 = (TextView)layout.findViewById(R.id.tv_1);
        TextView tv_2 = (TextView)layout.findViewById(R.id.tv_2);
        // Reads indexes 0 and 1, so rid should name an array with at least two entries.
        tv_1.setText(Util.getArrayString(context,rid,0));
        tv_2.setText(Util.getArrayString(context,rid,1));
        tv_1.setOnClickListener(onClickListener);
        tv_2.setOnClickListener(onClickListener);
        return this;
    }
}

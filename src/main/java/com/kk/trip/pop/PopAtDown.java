/*
 * Popup with three text rows, filled from items 0, 1 and 2 of the string array resource rid, all
 * sharing one click listener.
 */
package com.kk.trip.pop;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.util.Util;

public class PopAtDown extends PopDialog {
    View.OnClickListener onClickListener;

    int rid;

    public PopAtDown(BaseActivity context, int rid, View.OnClickListener onClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;
        this.rid = rid;
        init();
    }

    @Override
    PopDialog show() {
        // The layout is rebuilt with a translucent background on each show.
        layout = LayoutInflater.from(context).inflate(R.layout.dialog_userinfo, null);
        layout.setBackgroundColor(context.getResources().getColor(R.color.popup_t));
        TextView tv_1, tv_2, tv_3;
        tv_1 = (TextView) layout.findViewById(R.id.tv_1);
        tv_2 = (TextView) layout.findViewById(R.id.tv_2);
        tv_3 = (TextView) layout.findViewById(R.id.tv_3);
        tv_1.setText(Util.getArrayString(context, rid, 0));
        tv_2.setText(Util.getArrayString(context, rid, 1));
        tv_3.setText(Util.getArrayString(context, rid, 2));

        // Every row reports to the same listener, so the handler must tell rows apart by the
        // clicked view.
        tv_1.setOnClickListener(onClickListener);
        tv_2.setOnClickListener(onClickListener);
        tv_3.setOnClickListener(onClickListener);
        return this;
    }
}

/*
 * Two-row chooser popup that shows a mark beside the row picked by rid and routes clicks on both
 * rows to one listener.
 */
package com.kk.trip.pop;

import android.view.LayoutInflater;
import android.view.View;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;

public class PopAtLocation extends PopDialog {
    View.OnClickListener onClickListener;

    int rid;

    public PopAtLocation(BaseActivity context, int rid, View.OnClickListener onClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;
        this.rid = rid;
        init();
    }

    @Override
    PopDialog show() {
        layout = LayoutInflater.from(context).inflate(R.layout.dialog_location, null);
        layout.setBackgroundColor(context.getResources().getColor(R.color.popup_t));
        // rid 0 marks the first row; any other value marks the second.
        if (rid == 0)
            layout.findViewById(R.id.iv_1).setVisibility(View.VISIBLE);
        else
            layout.findViewById(R.id.iv_2).setVisibility(View.VISIBLE);

        layout.findViewById(R.id.ll_1).setOnClickListener(onClickListener);
        layout.findViewById(R.id.ll_2).setOnClickListener(onClickListener);
        return this;
    }
}

/*
 * Single-button confirmation popup built on PopDialog: each constructor resolves the message and
 * button texts, from string resources or as passed in, stores the context and listener, then calls
 * init(). show() inflates the layout, fills in the message and OK label and wires the button to
 * the inherited clickListener.
 */
package com.kk.trip.pop;

import android.view.LayoutInflater;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.util.Util;

public class PopConfirmSingle extends PopDialog{
    private String ok = "";
    private String cancel = "";
    private String msg = "";
    private int point;

    /**
     * Uses the default OK and cancel labels from resources and resolves msg as a string resource
     * id.
     */
    public PopConfirmSingle(BaseActivity context, int msg, ConfirmListener listener) {
        this.context = context;
        this.listener = listener;
        ok = Util.getString(context, R.string.ok);
        cancel = Util.getString(context, R.string.cancel);
        this.msg = Util.getString(context, msg);
        init();
    }
    public PopConfirmSingle(BaseActivity context, int msg, ConfirmListener listener,int point) {
        this.context = context;
        this.listener = listener;
        ok = Util.getString(context, R.string.ok);
        cancel = Util.getString(context, R.string.cancel);
        this.msg = Util.getString(context, msg);
        // Same as the resource-id constructor, but first passes point to onSensorChange before
        // init() runs.
        onSensorChange(point);
        init();
    }

    public PopConfirmSingle(BaseActivity context, String msg, ConfirmListener listener) {
        this.context = context;
        this.listener = listener;
        ok = Util.getString(context, R.string.ok);
        cancel = Util.getString(context, R.string.cancel);
        this.msg = msg;
        init();
    }

    /**
     * The caller supplies all three texts directly, so no resource lookup happens.
     */
    public PopConfirmSingle(BaseActivity context, String msg, String ok, String cancel, ConfirmListener listener) {
        this.context = context;
        this.listener = listener;
        this.ok = ok;
        this.cancel = cancel;
        this.msg = msg;
        init();
    }

    @Override
    PopDialog show() {
        // Each call inflates a fresh layout and fills it from the stored fields; only the message
        // and OK label are put on screen, and the method returns this.
        layout = LayoutInflater.from(context).inflate(R.layout.dialog_single,null);
        layout.setBackgroundColor(context.getResources().getColor(R.color.popup_t));
        TextView tv_msg = (TextView)layout.findViewById(R.id.tv_msg);
        TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);
        tv_msg.setText(msg);
        tv_ok.setText(ok);
        tv_ok.setOnClickListener(clickListener);
        return this;
    }
}

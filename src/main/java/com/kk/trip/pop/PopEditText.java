/*
 * Text-input popup. The constructor stores the initial text and listener and runs init, whose
 * show() fills the EditText, places the cursor at the end and hooks ib_input_ok and tv_cancel to
 * the base click handler. getText reads back the current contents.
 */
package com.kk.trip.pop;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;

public class PopEditText extends PopDialog {
    String text;
    EditText editText;

    public PopEditText(BaseActivity context, String text, ConfirmListener listener) {
        // With a null context nothing is stored and no popup is shown. editText then stays null,
        // so getText would throw.
        if (context != null) {
            this.context = context;
            this.text = text;
            this.listener = listener;
            init();
        }
    }

    @Override
    PopDialog show() {
        layout = LayoutInflater.from(context).inflate(R.layout.shot_effect_text_pop, null);
        layout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        editText = ((EditText) layout.findViewById(R.id.et_input));
        editText.setText(text);
        // A selection at text.length() puts the cursor after the last character. A null text
        // throws here, and init catches that exception.
        editText.setSelection(text.length());
        View v = layout.findViewById(R.id.ib_input_ok);
        if (v != null) {
            v.setOnClickListener(clickListener);
        }
        v = layout.findViewById(R.id.tv_cancel);
        if (v != null) {
            v.setOnClickListener(clickListener);
        }
        return this;
    }

    public String getText() {
        return editText.getText().toString();
    }
}

package com.kk.trip.util;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Lets an input take only the characters of one kind of value: mode 1 a phone number (digits),
 * 3 an amount of money (digits and a point), 4 an ID card number (digits and X).
 */
public class EditTextKeyListener extends NumberKeyListener {

    private final int mode;

    public EditTextKeyListener(int mode) {
        this.mode = mode;
    }

    @Override
    protected char[] getAcceptedChars() {
        switch (mode) {
            case 3:
                return "0123456789.".toCharArray();
            case 4:
                return "0123456789xX".toCharArray();
            default:
                return "0123456789".toCharArray();
        }
    }

    @Override
    public int getInputType() {
        switch (mode) {
            case 1:
                return InputType.TYPE_CLASS_PHONE;
            case 3:
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            default:
                return InputType.TYPE_CLASS_TEXT;
        }
    }
}

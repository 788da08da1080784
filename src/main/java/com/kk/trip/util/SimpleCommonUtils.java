package com.kk.trip.util;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.widget.EmoticonsEditText;

/**
 * Hands the emoticon keyboard its emoticons and the listener that types them. Emoticons are
 * emoji, plain text, so comments show them as they are.
 */
public class SimpleCommonUtils {

    /** The emoticon panel: smileys, hands and a few travel signs. */
    private static final String[] EMOTICONS = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE0E",
            "\uD83D\uDE18", "\uD83D\uDE09", "\uD83D\uDE1C", "\uD83D\uDE2D", "\uD83D\uDE31",
            "\uD83D\uDE21", "\uD83D\uDE34", "\uD83D\uDE4F", "\uD83D\uDC4D", "\uD83D\uDC4F",
            "\uD83D\uDCAA", "\u2764", "\uD83C\uDF39", "\uD83C\uDF89", "\u2600", "\uD83C\uDF0A",
            "\u26F0", "\u2708", "\uD83D\uDCF7", "\uD83C\uDF5C", "\uD83C\uDF7A", "\uD83D\uDE97"};

    /**
     * Emoticons are text in the field, so it needs nothing beyond a plain EditText.
     */
    public static void initEmoticonsEditText(EmoticonsEditText et) {
    }

    public static PageSetAdapter getCommonAdapter(Context context, EmoticonClickListener listener) {
        return new PageSetAdapter(Arrays.asList(EMOTICONS), listener);
    }

    /**
     * Types a tapped emoticon at the cursor; the delete key removes the character before it.
     */
    public static EmoticonClickListener getCommonEmoticonClickListener(final EditText editText) {
        return new EmoticonClickListener() {
            @Override
            public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
                if (isDelBtn) {
                    editText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                } else if (o != null) {
                    int start = Math.max(editText.getSelectionStart(), 0);
                    editText.getText().insert(start, o.toString());
                }
            }
        };
    }

    public static void spannableEmoticonFilter(TextView tv, String content) {
        tv.setText(content);
    }
}

/*
 * Customises the library's emoticon keyboard: a custom bar layout, voice and text switching turned
 * into no-ops, and one face button that toggles the emoticon panel while swapping its icon.
 */
package com.kk.trip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.kk.trip.R;

import sj.keyboard.XhsEmoticonsKeyBoard;
import sj.keyboard.utils.EmoticonsKeyboardUtils;

public class EmoticonsKeyBoard extends XhsEmoticonsKeyBoard {


    public EmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View ibSend() {
        return findViewById(R.id.ib_send);
    }

    @Override
    protected void inflateKeyboardBar() {
        mInflater.inflate(R.layout.view_keyboard_userdef, this);
    }

    @Override
    protected void checkVoice() {

    }

    /**
     * Closes the soft keyboard and every function panel, and puts back the emoticon icon.
     */
    public void reset() {
        EmoticonsKeyboardUtils.closeSoftKeyboard(getContext());
        mLyKvml.hideAllFuncView();
        mBtnFace.setImageResource(
                R.drawable.chatting_emoticons);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_face) {
            // The face button toggles panel key -1, the same key for which onFuncChange shows the
            // keyboard icon.
            toggleFuncView(-1);
        }
    }

    public void onFuncChange(int key) {
        if (-1 == key) {
            mBtnFace.setImageResource(
                    R.drawable.chatting_key);
        } else {
            mBtnFace.setImageResource(
                    R.drawable.chatting_emoticons);
        }


    }

    @Override
    protected void showVoice() {
    }

    @Override
    protected void showText() {
    }

    @Override
    protected void initEditView() {
        mEtChat.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Makes the field focusable on its first touch; returning false leaves the touch
                // to the field's normal handling.
                if (!mEtChat.isFocused()) {
                    mEtChat.setFocusable(true);
                    mEtChat.setFocusableInTouchMode(true);
                }
                return false;
            }
        });
    }

    @Override
    public void OnSoftClose() {
        super.OnSoftClose();
        // Only when function key -2 is current does the panel height get set to 120dp after the
        // soft keyboard closes.
        if(mLyKvml.getCurrentFuncKey() == -2){
            setFuncViewHeight(EmoticonsKeyboardUtils.dip2px(getContext(),120));
        }
    }

    public final int APPS_HEIGHT = 120;
}

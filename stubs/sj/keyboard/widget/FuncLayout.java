// Stand-in for the XhsEmoticonsKeyboard library (sj.keyboard): the panel area under the keyboard
// bar. It holds one view per key (the emoticon panel is key -1), shows at most one of them at a
// time and tells its listeners when a panel pops up or closes.
package sj.keyboard.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

public class FuncLayout extends FrameLayout {

    public static final int DEF_KEY = Integer.MIN_VALUE;

    private final SparseArray<View> funcViews = new SparseArray<View>();
    private final List<OnFuncKeyBoardListener> listeners = new ArrayList<OnFuncKeyBoardListener>();
    private OnFuncChangeListener changeListener;
    private int currentFuncKey = DEF_KEY;
    private int height;

    public FuncLayout(Context context) {
        super(context);
        height = EmoticonsKeyboardUtils.dip2px(context, 240);
        setVisibility(GONE);
    }

    public void addFuncView(int key, View view) {
        View old = funcViews.get(key);
        if (old != null) {
            removeView(old);
        }
        funcViews.put(key, view);
        view.setVisibility(GONE);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Shows the panel of key, or closes it and opens the soft keyboard if it is already shown. */
    public void toggleFuncView(int key, EditText editText) {
        if (currentFuncKey == key) {
            hideAllFuncView();
            EmoticonsKeyboardUtils.openSoftKeyboard(editText);
        } else {
            EmoticonsKeyboardUtils.closeSoftKeyboard(getContext());
            showFuncView(key);
        }
    }

    public void showFuncView(int key) {
        if (funcViews.get(key) == null) {
            return;
        }
        for (int i = 0; i < funcViews.size(); i++) {
            funcViews.valueAt(i).setVisibility(funcViews.keyAt(i) == key ? VISIBLE : GONE);
        }
        currentFuncKey = key;
        updateHeight(height);
        setVisibility(VISIBLE);
        for (OnFuncKeyBoardListener l : listeners) {
            l.OnFuncPop(height);
        }
        if (changeListener != null) {
            changeListener.onFuncChange(key);
        }
    }

    public void hideAllFuncView() {
        for (int i = 0; i < funcViews.size(); i++) {
            funcViews.valueAt(i).setVisibility(GONE);
        }
        boolean wasShown = currentFuncKey != DEF_KEY;
        currentFuncKey = DEF_KEY;
        setVisibility(GONE);
        if (wasShown) {
            for (OnFuncKeyBoardListener l : listeners) {
                l.OnFuncClose();
            }
        }
        if (changeListener != null) {
            changeListener.onFuncChange(DEF_KEY);
        }
    }

    public int getCurrentFuncKey() {
        return currentFuncKey;
    }

    public void updateHeight(int height) {
        this.height = height;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = height;
            setLayoutParams(lp);
        }
    }

    public void addOnKeyBoardListener(OnFuncKeyBoardListener l) {
        listeners.add(l);
    }

    public void setOnFuncChangeListener(OnFuncChangeListener l) {
        changeListener = l;
    }

    public interface OnFuncKeyBoardListener {
        void OnFuncPop(int height);

        void OnFuncClose();
    }

    public interface OnFuncChangeListener {
        void onFuncChange(int key);
    }
}

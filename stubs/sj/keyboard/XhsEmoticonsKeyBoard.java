// Stand-in for the XhsEmoticonsKeyboard library (sj.keyboard): a text bar (an EmoticonsEditText and
// a face button) over a FuncLayout whose emoticon panel (key -1) the face button toggles. A
// subclass may inflate its own bar in inflateKeyboardBar(); the bar's views are then found by the
// id names "et_chat" (EmoticonsEditText) and "btn_face" (ImageView). Voice input is not part of
// this stand-in: its hooks are empty.
package sj.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.FuncLayout;

public class XhsEmoticonsKeyBoard extends LinearLayout implements View.OnClickListener,
        FuncLayout.OnFuncChangeListener, ViewTreeObserver.OnGlobalLayoutListener {

    public static final int FUNC_TYPE_EMOTION = -1;
    private static final String DEL_KEY = "\u232B";

    protected LayoutInflater mInflater;
    protected EmoticonsEditText mEtChat;
    protected ImageView mBtnFace;
    protected FuncLayout mLyKvml;

    private int lastVisibleBottom;

    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mInflater = LayoutInflater.from(context);
        inflateKeyboardBar();
        mLyKvml = new FuncLayout(context);
        addView(mLyKvml, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                EmoticonsKeyboardUtils.dip2px(context, 240)));
        mLyKvml.setOnFuncChangeListener(this);
        initView();
    }

    /**
     * This stub builds a plain bar in code: an EmoticonsEditText that takes the spare width, then
     * an ImageView with a platform add icon. The library instead inflates its bar from its own
     * layout resource.
     */
    protected void inflateKeyboardBar() {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        mEtChat = new EmoticonsEditText(getContext());
        bar.addView(mEtChat, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mBtnFace = new ImageView(getContext());
        mBtnFace.setImageResource(android.R.drawable.ic_menu_add);
        bar.addView(mBtnFace);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected void initView() {
        if (mEtChat == null) {
            mEtChat = (EmoticonsEditText) findViewById(idOf("et_chat"));
        }
        if (mBtnFace == null) {
            mBtnFace = (ImageView) findViewById(idOf("btn_face"));
        }
        mBtnFace.setOnClickListener(this);
        initEditView();
        checkVoice();
    }

    private int idOf(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    protected void initEditView() {
        mEtChat.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mLyKvml.getCurrentFuncKey() != FuncLayout.DEF_KEY) {
                    mLyKvml.hideAllFuncView();
                }
                return false;
            }
        });
    }

    protected void checkVoice() {
    }

    protected void showVoice() {
    }

    protected void showText() {
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnFace) {
            toggleFuncView(FUNC_TYPE_EMOTION);
        }
    }

    public void toggleFuncView(int key) {
        mLyKvml.toggleFuncView(key, mEtChat);
    }

    @Override
    public void onFuncChange(int key) {
    }

    public void setFuncViewHeight(int height) {
        mLyKvml.updateHeight(height);
    }

    public EmoticonsEditText getEtChat() {
        return mEtChat;
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener l) {
        mLyKvml.addOnKeyBoardListener(l);
    }

    /** Puts the adapter's emoticons, and a delete key after them, into the emoticon panel. */
    public void setAdapter(final PageSetAdapter adapter) {
        // This stub shows every emoticon as text in one 7-column grid, with the delete key as the
        // last cell, and always reports action type 0. The library instead pages its emoticon
        // sets, with an indicator and a toolbar.
        final List<String> keys = new ArrayList<String>(adapter.getEmoticons());
        keys.add(DEL_KEY);
        GridView grid = new GridView(getContext());
        grid.setNumColumns(7);
        grid.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1,
                keys) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(24);
                return tv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter.getListener() == null) {
                    return;
                }
                boolean del = position == keys.size() - 1;
                adapter.getListener().onEmoticonClick(del ? null : keys.get(position), 0, del);
            }
        });
        mLyKvml.addFuncView(FUNC_TYPE_EMOTION, grid);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    /** The window's visible part growing by more than a quarter screen means the soft keyboard closed. */
    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        getWindowVisibleDisplayFrame(r);
        int screen = getResources().getDisplayMetrics().heightPixels;
        if (lastVisibleBottom != 0 && r.bottom - lastVisibleBottom > screen / 4) {
            OnSoftClose();
        }
        lastVisibleBottom = r.bottom;
    }

    public void OnSoftClose() {
    }
}

/*
 * Edits the text overlays of a recorded video. It copies the saved text entries into a working
 * list, sizes a GL preview and a picture layer to the camera's aspect ratio, and places one text
 * view per entry over the picture. The horizontal list chooses the selected entry (checkIndex).
 * The timeline view reports start, offset and the frame to preview, and the color picker and input
 * box edit the selected entry. textContexts and textViews are kept aligned by index, and the
 * adapter shares the textContexts list itself. On "next", each text view is drawn to a bitmap for
 * the native layer, and the entries are written back to the activity's effect info.
 */
package me.ixnovik.shot.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.util.Util;

import java.util.ArrayList;

import me.ixnovik.shot.EffectContext;
import me.ixnovik.shot.EffectType;

public class FragmentEffectText extends BaseFragment implements  EffectType,
        View.OnClickListener, EffectTextView.OnTextTouchListener, EffectColorView.OnTouchListener,
        EffectTextScorllView.OnCursorChangedListener {
    /**
     * Hosting activity, cast from mActivity in initData and cleared in release.
     */
    RecorderActivity uictx;
    EffectContext eftctx;
    RelativeLayout jniLayout;
    GLSurfaceView glsurface;
    /**
     * Working list of entries; the adapter and the timeline view are given this same list
     * reference, so changes here show up after they rebind or reset.
     */
    public ArrayList<EffectTextContext> textContexts = new ArrayList<EffectTextContext>();
    /**
     * Overlay view at index i shows textContexts at index i, as long as both lists are added to
     * and removed from at the same positions.
     */
    public ArrayList<EffectTextView> textViews = new ArrayList<EffectTextView>();
    ScrollView sv_view;
    EditText et_input;
    RecyclerView mRecyclerView;
    GalleryAdapter mAdapter;
    /**
     * Index of the selected entry; -1 means none, and the selection helpers act only when it is 0
     * or more.
     */
    int checkIndex = -1;
    FrameLayout fl_seek;
    EffectColorView colorView;
    EffectTextScorllView effectTextScorllView;
    RelativeLayout picLayout;
    Object isSny = "Sny";
    /**
     * Last range reported by the timeline; it starts as 0 and the full video time.
     */
    int scrollstart;
    int scrolloffset;
    ImageView iv_pic;
    /**
     * Whether the preview is playing; onMyResume restarts GL rendering only when this is true.
     */
    boolean isPlay = true;

    View ll_input;
    View shot_play_pause;

    @Override
    public void initData() {
        super.initData();
        uictx = (RecorderActivity) mActivity;
        eftctx = uictx.getmEffectContext();
        // Each saved entry is wrapped in a new EffectTextContext built from it; mShotEffectInfo's
        // list is replaced only in the action_next branch of onClick.
        textContexts = new ArrayList<EffectTextContext>();
        checkIndex = -1;
        textContexts = new ArrayList<EffectTextContext>();
        for (int i = 0; i < uictx.mShotEffectInfo.getTextContexts().size(); i++) {
            textContexts.add(new EffectTextContext((EffectTextContext) uictx.mShotEffectInfo
                    .getTextContexts().get(i)));
        }
        textViews = new ArrayList<EffectTextView>();
        scrollstart = 0;
        scrolloffset = (int) uictx.mRecorder.getVideoContext().totalTime;
        jniLayout = (RelativeLayout) view.findViewById(R.id.jni_surface_view);
        picLayout = (RelativeLayout) view.findViewById(R.id.jni_surface_pic);
        sv_view = (ScrollView) view.findViewById(R.id.sv_view);
        iv_pic = new ImageView(mActivity);
        int[] dm = Util.getDisplayMetrics(mActivity);
        int padding;
        // Landscape reserves 216dp of screen width and portrait 72dp; the rest becomes the preview
        // width.
        if(mActivity.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            padding = 216;
        else
            padding = 72;
        int layoutwidth = dm[0] - Util.dip2px(mActivity, padding);
        // Height follows the camera aspect in float math, e.g. 864px wide with a 640x480 camera
        // gives 864 / 640 * 480 = 648.
        int layoutheight = (int) (layoutwidth * 1f
                / uictx.mVideoContext.cameraWidth * uictx.mVideoContext.cameraHeight);
        RelativeLayout.LayoutParams jniLayoutParams = (RelativeLayout.LayoutParams) jniLayout
                .getLayoutParams();
        jniLayoutParams.width = layoutwidth;
        jniLayoutParams.height = layoutheight;
        jniLayout.setLayoutParams(jniLayoutParams);
        RelativeLayout.LayoutParams picLayoutParams = (RelativeLayout.LayoutParams) picLayout
                .getLayoutParams();
        picLayoutParams.width = layoutwidth;
        picLayoutParams.height = layoutheight;
        picLayout.setLayoutParams(picLayoutParams);
        RelativeLayout.LayoutParams iv_piclayoutParams = new RelativeLayout.LayoutParams(layoutwidth, layoutheight);
        iv_piclayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The still image is added to picLayout before any text view, so text views added later
        // draw above it.
        picLayout.addView(iv_pic, iv_piclayoutParams);
        ll_input = view.findViewById(R.id.ll_edit);
        colorView = (EffectColorView) view.findViewById(R.id.ecv_view);
        colorView.setVisibility(View.GONE);
        colorView.setListener(this);
        mRecyclerView = (RecyclerView) view
                .findViewById(R.id.id_recyclerview_horizontal);
        et_input = (EditText) view.findViewById(R.id.et_input);

        fl_seek = (FrameLayout) view.findViewById(R.id.fl_seek);
        // The timeline gets the total video time and the working list, and reports cursor moves
        // back to onCursorChanged.
        effectTextScorllView = new EffectTextScorllView(mActivity,
                uictx.mRecorder.getVideoContext().totalTime, textContexts, this);
        RelativeLayout.LayoutParams seekLayoutParams = (RelativeLayout.LayoutParams) fl_seek
                .getLayoutParams();
        seekLayoutParams.width = layoutwidth;
        fl_seek.setLayoutParams(seekLayoutParams);
        android.widget.FrameLayout.LayoutParams effectTextScorllViewlayoutParams = new android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
        fl_seek.addView(effectTextScorllView, effectTextScorllViewlayoutParams);
        glsurface = new GLSurfaceView(uictx);
        // GLSurfaceView needs the client version set before setRenderer; this asks for an OpenGL
        // ES 2 context.
        glsurface.setEGLContextClientVersion(2);
        glsurface.setRenderer(new EffectGLListener(uictx, eftctx, glsurface,
                jniLayout));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                layoutwidth, layoutheight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        jniLayout.addView(glsurface, layoutParams);
        view.findViewById(R.id.action_up).setOnClickListener(this);
        view.findViewById(R.id.action_next).setOnClickListener(this);
        view.findViewById(R.id.tv_add).setOnClickListener(this);
        view.findViewById(R.id.ib_input_ok).setOnClickListener(this);
        shot_play_pause=view.findViewById(R.id.shot_play_pause);
        shot_play_pause.setOnClickListener(this);
        shot_play_pause.setVisibility(View.GONE);
        // Existing entries get views with isNew false, which addTextView hides after 200 ms until
        // one is selected.
        for (int i = 0; i < textContexts.size(); i++) {
            addTextView(textContexts.get(i), false);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new GalleryAdapter(mContext, textContexts,
                new MyItemClickListener() {
                    @Override
                    public void onItemLongClick(View view, int position) {

                    }

                    @Override
                    public void onItemClick(View view, int position) {
                        // Tapping the selected item toggles the color picker; tapping another item
                        // hides the old selection's view and selects the new one.
                        if (position == checkIndex) {
                            if (colorView.getVisibility() == View.GONE) {
                                colorView.setVisibility(View.VISIBLE);
                                // The scroll is posted so it runs after the picker has become
                                // visible and been laid out, letting FOCUS_DOWN reach it.
                                mActivity.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        sv_view.fullScroll(ScrollView.FOCUS_DOWN);
                                    }
                                });
                            } else {
                                colorView.setVisibility(View.GONE);
                            }

                        } else {
                            cleanListener();
                            checkIndex = position;
                            checkText();
                        }

                    }
                });

        mRecyclerView.setAdapter(mAdapter);
        // Tapping the preview toggles playback through the jni_surface_view case of onClick.
        jniLayout.setOnClickListener(this);
    }

    /**
     * Creates an overlay for one entry, centers it in picLayout and appends it to textViews. Views
     * for existing entries are hidden after 200 ms, while a new one stays visible as the current
     * selection.
     */
    private void addTextView(EffectTextContext effectTextContext, boolean isNew) {
        final EffectTextView addetv_view = new EffectTextView(mContext, effectTextContext, jniLayout, isNew);
        RelativeLayout.LayoutParams mylayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mylayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        picLayout.addView(addetv_view, mylayoutParams);
        textViews.add(addetv_view);
        if (!isNew) {
            mActivity.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addetv_view.setVisibility(View.GONE);
                }
            }, 200);
        }
    }

    @Override
    public void onCursorChanged(final int start, final int offset,final int showIndex, boolean change) {

        if (picLayout != null) {
            mActivity.post(new Runnable() {
                @Override
                public void run() {
                    isPlay(false);
                    // The native pixel array is read as camera width times height ARGB pixels.
                    Bitmap bitmap = Bitmap.createBitmap(EffectContext
                            .nativeGetBitmap(showIndex),
                            uictx.mVideoContext.cameraWidth,
                            uictx.mVideoContext.cameraHeight,
                            Bitmap.Config.ARGB_8888);
                    iv_pic.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv_pic.setImageBitmap(bitmap);
                    if (checkIndex >= 0 && checkIndex < textViews.size()
                            && textViews.get(checkIndex) != null) {
                        textViews.get(checkIndex).effectTextContext.start = start;
                        textViews.get(checkIndex).effectTextContext.offset = offset;
                    }
                    // The range is kept even with no selection, so it holds the last reported
                    // cursor.
                    scrollstart = start;
                    scrolloffset = offset;

                }
            });
        }
    }
    @Override
    public void onMyPause() {
        // GL is paused only if it was rendering continuously. Then the buffer is flushed,
        // rendering switches to on demand, and the surface is detached so onMyResume can add it
        // back.
        if (glsurface != null) {
            if (glsurface.getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                glsurface.onPause();
            }
            eftctx.flushBuffer(true);
            glsurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            jniLayout.removeAllViews();
        }
    }

    @Override
    public void onMyResume() {
        if (glsurface != null) {
            // All children are removed before glsurface is added again; addView throws if the view
            // still has a parent.
            jniLayout.removeAllViews();
            jniLayout.addView(glsurface);
            if (isPlay) {
                glsurface.onResume();
                glsurface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.shot_effect_text;
    }

    /**
     * Backs the horizontal list of entries. Its index marks the highlighted item (iv1 visible), is
     * set apart from checkIndex and is updated alongside it.
     */
    public class GalleryAdapter extends
            RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

        private LayoutInflater mInflater;
        private ArrayList<EffectTextContext> mDatas;
        private MyItemClickListener listener;
        int index = -1;

        public GalleryAdapter(Context context, ArrayList<EffectTextContext> datats,
                              MyItemClickListener listener) {
            mInflater = LayoutInflater.from(context);
            this.mDatas = datats;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_text;
            ImageView iv1;

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = mInflater.inflate(R.layout.shot_effect_text_item, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.tv_text = (TextView) view.findViewById(R.id.tv_text);
            viewHolder.iv1 = (ImageView) view.findViewById(R.id.iv1);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            viewHolder.tv_text
                    .setBackgroundColor(mDatas.get(position).fontColor);
            viewHolder.tv_text
                    .setTextColor(mDatas.get(position).fontColor_text);
            viewHolder.tv_text.setText(mDatas.get(position).getText());
            viewHolder.tv_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // position is the value captured when this item was bound.
                        index = position;
                        mRecyclerView.smoothScrollToPosition(index);
                        listener.onItemClick(v, position);
                        // Every item is rebound so the highlight moves to the tapped one.
                        notifyDataSetChanged();
                    }
                }
            });
            if (index == position) {
                viewHolder.iv1.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv1.setVisibility(View.GONE);
            }
        }

        /**
         * Highlights and scrolls to the last entry; on an empty list index becomes -1, there is no
         * scroll and no item is highlighted.
         */
        public void chooiseLast() {
            index = mDatas.size() - 1;
            if (index >= 0) {
                mRecyclerView.smoothScrollToPosition(index);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void release() {
        uictx = null;
        glsurface = null;
    }

    @Override
    public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.action_next:
                    // The native bitmaps are rebuilt first, then the saved list is replaced by
                    // each view's current entry, in textViews order.
                    changeText();
                    uictx.mShotEffectInfo.getTextContexts().clear();
                    for (int i = 0; i < textViews.size(); i++) {
                        uictx.mShotEffectInfo.getTextContexts().add(
                                textViews.get(i).getEffectTextContext());
                    }
                    onBackPressed();
                    break;
                case R.id.action_up:
                    onBackPressed();
                    break;
                case R.id.jni_surface_view:
                    isPlay(!isPlay);
                    break;
                case R.id.shot_play_pause:
                    isPlay(true);
                    break;
                case R.id.ib_input_ok:
                    updataText();
                    break;
                case R.id.tv_add:
                    // The new entry gets 0 and the full video time, the same values scrollstart
                    // and scrolloffset start with.
                    EffectTextContext addcontext = new EffectTextContext(0, (int) uictx.mRecorder.getVideoContext().totalTime);
                    textContexts.add(addcontext);
                    // addText selects the last element, so the entry must be appended before it
                    // runs.
                    addText();
                    break;
                default:
                    break;
            }
    }

    /**
     * Playing clears the still image so the GL output shows again, restarts the buffer and renders
     * continuously. Pausing switches to on-demand rendering and shows the play button, whose tap
     * calls this with true.
     */
    public void isPlay(boolean bool) {
            isPlay = bool;
            if (isPlay) {
                iv_pic.setImageBitmap(null);
                eftctx.restartBuffer();
                glsurface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                shot_play_pause.setVisibility(View.GONE);
            } else {
                glsurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                eftctx.pauseRender();
                shot_play_pause.setVisibility(View.VISIBLE);
            }
    }

    public void cleanListener() {
        // Only the selected view gets touch callbacks and stays visible; deselecting removes its
        // listener and hides it.
        if (checkIndex >= 0) {
            textViews.get(checkIndex).setOnTextTouchListener(null);
            textViews.get(checkIndex).setFlag(false);
            textViews.get(checkIndex).setVisibility(View.GONE);
        }
    }

    public void setListener() {
        if (checkIndex >= 0) {
            textViews.get(checkIndex).setOnTextTouchListener(this);
            textViews.get(checkIndex).setFlag(true);
            textViews.get(checkIndex).setVisibility(View.VISIBLE);
        }
    }

    public void addText() {
        cleanListener();
        // The new entry was appended, so it sits at the last index.
        checkIndex = textContexts.size() - 1;
        addTextView(textContexts.get(checkIndex), true);
        // The adapter highlights the same last item, keeping the list and checkIndex in step.
        mAdapter.chooiseLast();
        colorView.setVisibility(View.VISIBLE);
        mActivity.post(new Runnable() {
            @Override
            public void run() {
                sv_view.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
        checkText();
    }

    public void deleteText() {
        cleanListener();
        // Both lists lose the same index so they stay aligned; selection then moves to the last
        // entry, or to -1 when empty, in which case checkText does nothing.
        textViews.remove(checkIndex);
        textContexts.remove(checkIndex);
        checkIndex = textContexts.size() - 1;
        mAdapter.chooiseLast();
        checkText();
    }

    public void updataText() {
        // The typed text goes to the selected view; then the keyboard and input row are hidden and
        // the list and timeline are refreshed.
        textViews.get(checkIndex).resetText(et_input.getText().toString());
        mActivity.hideInputMethod(et_input);
        ll_input.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
        effectTextScorllView.reset(textContexts, checkIndex);
    }

    public void checkText() {
        if (checkIndex >= 0) {
            setListener();
            // The timeline reset runs 200 ms later on the UI thread and reads checkIndex at that
            // time, not when it was scheduled.
            mActivity.postDelayed(new Runnable() {
                @Override
                public void run() {
                    effectTextScorllView.reset(textContexts, checkIndex);
                }
            }, 200);
        }
    }

    // Renders every text view into a camera-sized bitmap and hands its pixels to the native effect layer.
    private void changeText() {
        showWaitingDialog(R.string.text_loading);
        // Native descriptions are cleared first so the native side holds only the views rendered
        // below.
        EffectContext.nativeDeleteAllDescriptions();
        for (int i = 0; i < textViews.size(); i++) {
            if (textViews.get(i) != null && i >= 0) {
                    int width = uictx.mVideoContext.cameraWidth;
                    int height = uictx.mVideoContext.cameraHeight;
                    Bitmap bitmap = textViews.get(i).getBitmap(width, height);
                    // One ARGB int per pixel, e.g. 640x480 gives 307200 ints.
                    int[] pices = new int[width * height];
                    bitmap.getPixels(pices, 0, width, 0, 0, width, height);

                    // Each overlay is placed at 0,0 at full camera size and timed by its entry's
                    // start and offset.
                    EffectContext.nativeAddDescriptionBitmap(
                            textViews.get(i).effectTextContext.start,
                            textViews.get(i).effectTextContext.offset, 0, 0, width,
                            height, pices);
            }
        }
        dissmissWaitingDialog();
    }

    @Override
    public boolean onBackPressed() {
        // Removes the still image and the overlays, then asks the activity to leave the page;
        // returning true marks the back press as handled.
        picLayout.removeAllViews();
        uictx.jumpEffectPage(false);
        return true;
    }

    @Override
    public void onDelete(EffectTextView effectTextView) {
        // Closes the keyboard, input row and color picker before removing the selected entry.
        mActivity.hideInputMethod(et_input);
        ll_input.setVisibility(View.GONE);
        colorView.setVisibility(View.GONE);
        deleteText();
    }

    @Override
    public void onClick(EffectTextView effectTextView) {
        ll_input.setVisibility(View.VISIBLE);
        // Only the selected view has this fragment as its listener, so checkIndex names the view
        // that was touched; the input is filled with its text and the cursor is put at the end.
        et_input.setText(textViews.get(checkIndex).getText());
        et_input.requestFocus();
        et_input.setSelection(et_input.getText().length());
        mActivity.showInputMethod(et_input);
    }

    @Override
    public void onMoveToHead(EffectTextView effectTextView) {
    }

    @Override
    public void onTouch(int color, int colortext) {
        // The picker's colors go to the selected view; the list rebinds from each entry's
        // fontColor and fontColor_text.
        textViews.get(checkIndex).setTextColor(color, colortext);
        mAdapter.notifyDataSetChanged();
    }
}

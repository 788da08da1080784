/*
 * Shows a text sticker that the user can drag, rotate, scale and delete over a parent view. On the
 * first measure, init builds a SizeEffectTextView and a framed bitmap sized from the parent.
 * onDraw redraws the text into a fresh copy of that bitmap on every frame and paints it through
 * the Matrix held in the shared EffectTextContext. onDraw also maps the corner and centre points
 * that touch handling later hit-tests for the delete handle (top-left), the zoom/rotate handle
 * (bottom-right) and the body. Touch gestures change that Matrix and the context's stored scale,
 * and they report delete, bring-to-front and click to an OnTextTouchListener.
 */
package me.ixnovik.shot.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v4.view.MotionEventCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.trip.R;

public class EffectTextView extends View {
    /**
     * Upper and lower limits for effectTextContext.mStickerScaleSize; the touch code uses the same
     * values as the literals 2.2 and 0.4.
     */
    public static final float MAX_SCALE_SIZE = 2.2F;
    public static final float MIN_SCALE_SIZE = 0.4F;
    float afterLength;
    float beforeLength;
    private Canvas canvasText;
    private DisplayMetrics dm;
    Bitmap drawBitmap;
    private boolean isMove;
    private Bitmap mBitmap;
    private Paint mBorderPaint;
    private RectF mContentRect;
    private Bitmap mControllerBitmap;
    private float mControllerHeight;
    private float mControllerWidth;
    private Bitmap mDeleteBitmap;
    private float mDeleteHeight;
    private float mDeleteWidth;
    private boolean mInController;
    private boolean mInMove;
    private float mLastPointX;
    private float mLastPointY;
    private EffectTextView.OnTextTouchListener mOnTextTouchListener;
    private RectF mOriginContentRect;
    /**
     * Untransformed corners in the order top-left, top-right, bottom-right, bottom-left, followed
     * by the centre, as x,y pairs. mPoints holds the same ten values after onDraw maps them
     * through the matrix.
     */
    private float[] mOriginPoints;
    private RectF mOriginTextRect;
    private Paint mPaint;
    private float[] mPoints;
    private RectF mViewRect;
    private Bitmap originBitmap;
    private SizeEffectTextView sizeTextView;
    boolean isclick;
    boolean flag;
    boolean firstFlag;
    boolean isdrawBitmap;
    boolean isDouble;
    boolean isNew;
    /**
     * Pivot for rotation and scaling; it is set when a controller drag or a pinch starts.
     */
    private PointF mid;
    private boolean mDrawController;
    private int fontSize;
    private boolean mInDelete;
    EffectTextContext effectTextContext;
    View parentView;

    /**
     * Sets defaults only; effectTextContext and parentView must be set before the first measure,
     * because init reads both.
     */
    public EffectTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.isclick = false;
        this.flag = true;
        this.firstFlag = true;
        this.isdrawBitmap = false;
        this.isDouble = false;
        this.isNew = true;
        this.mid = new PointF();
        this.mDrawController = true;
        this.fontSize = 20;
        this.mInDelete = false;
    }

    /**
     * parentView needs layout params with a real width, since setTextDraw sizes the sticker from
     * getLayoutParams().width.
     */
    public EffectTextView(Context context, EffectTextContext effectTextContext, View parentView) {
        this(context, (AttributeSet)null, 0);
        this.effectTextContext = effectTextContext;
        this.parentView = parentView;
        this.isNew = true;
    }

    /**
     * isNew false keeps the context's existing matrix as it is, so a restored sticker is not
     * re-centred on top of its saved position.
     */
    public EffectTextView(Context context, EffectTextContext effectTextContext, View parentView, boolean isNew) {
        this(context, (AttributeSet)null, 0);
        this.effectTextContext = effectTextContext;
        this.parentView = parentView;
        this.isNew = isNew;
    }

    public EffectTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // firstFlag makes init run once, on the first measure pass, and not on every later
        // measure.
        if(this.firstFlag) {
            this.init();
            this.firstFlag = false;
        }

    }

    public EffectTextContext getEffectTextContext() {
        return this.effectTextContext;
    }

    /**
     * Re-runs init, which rebuilds the bitmaps; if isNew is still true, the centring translation
     * is added again to the new context's matrix.
     */
    public void setEffectTextContext(EffectTextContext effectTextContext) {
        this.effectTextContext = effectTextContext;
        this.init();
    }

    private void init() {
        // Paint used to draw the sticker bitmap through the matrix; mBorderPaint copies it and
        // changes only the colour and shadow.
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.mPaint.setFilterBitmap(true);
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setStrokeWidth(4.0F);
        this.mPaint.setColor(Color.WHITE);
        this.dm = this.getResources().getDisplayMetrics();
        this.mOriginTextRect = new RectF();
        this.canvasText = new Canvas();
        this.sizeTextView = new SizeEffectTextView(this.getContext());
        this.sizeTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.sizeTextView.setText(this.effectTextContext.text, TextView.BufferType.NORMAL);
        this.sizeTextView.setBackgroundColor(Color.parseColor("#00000000"));
        this.sizeTextView.setTextColor(this.effectTextContext.fontColor);
        // fontSize is in sp, so the pixel size follows the user's font scale; for example, 20 sp
        // at a scaled density of 2 gives 40 px.
        this.sizeTextView.setTextSize(this.getTextSize(this.fontSize));
        this.mBorderPaint = new Paint(this.mPaint);
        this.mBorderPaint.setColor(Color.parseColor("#ff7700"));
        this.mBorderPaint.setShadowLayer(0.0F, 0.0F, 0.0F, Color.parseColor("#ff000000"));
        // The handle sizes are read from the decoded bitmaps, and both hit-testing and drawing
        // centre the handles on the mapped corners using these sizes.
        this.mControllerBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.btn_text_zoom_normal);
        this.mControllerWidth = this.mControllerBitmap.getWidth();
        this.mControllerHeight = this.mControllerBitmap.getHeight();
        this.mDeleteBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.btn_text_del_normal);
        this.mDeleteWidth = this.mDeleteBitmap.getWidth();
        this.mDeleteHeight = this.mDeleteBitmap.getHeight();
        this.setTextDraw();
    }

    /**
     * Only fontColor is applied to the text view; fontColor_text is just stored in the context.
     */
    public void setTextColor(int color, int colortext) {
        this.effectTextContext.fontColor = color;
        this.effectTextContext.fontColor_text = colortext;
        this.sizeTextView.setTextColor(this.effectTextContext.fontColor);
        this.invalidate();
    }

    public void setTextDraw() {
        float left = 0.0F;
        float top = 0.0F;
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(this.getTextSize(this.fontSize));
        textPaint.setColor(Color.WHITE);
        float right = 0.0F;
        float bottom = 0.0F;
        // The text area is three fifths of the parent's layout width and half as tall; for
        // example, a width of 1000 gives a 600 by 300 area.
        right = this.parentView.getLayoutParams().width * 3.0F / 5.0F;
        bottom = right / 2.0F;
        this.mOriginTextRect.set(left, top, right, bottom);
        this.sizeTextView.setBounds(this.mOriginTextRect);
        if(this.canvasText != null) {
            // The 5dp offset is half of the 10dp added to each bitmap dimension below, which
            // leaves a margin around the text on every side.
            this.canvasText.translate(this.dpToPx(5.0F), this.dpToPx(5.0F));
        }

        // bitmap gets the white border and becomes originBitmap; drawBitmap stays blank and is
        // used for export, so exported images carry the text without the frame.
        Bitmap bitmap = Bitmap.createBitmap((int)(this.dpToPx(10.0F) + right), (int)(this.dpToPx(10.0F) + bottom), Bitmap.Config.ARGB_8888);
        this.drawBitmap = Bitmap.createBitmap((int)(this.dpToPx(10.0F) + right), (int)(this.dpToPx(10.0F) + bottom), Bitmap.Config.ARGB_8888);
        Paint borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(this.dpToPx(2.0F));
        Canvas canvas = new Canvas(bitmap);
        borderPaint.setAntiAlias(true);
        canvas.drawColor(Color.TRANSPARENT);
        RectF borderRect = new RectF(0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRect(borderRect, borderPaint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        this.setWaterMark(bitmap);
    }

    /**
     * A null bitmap clears mBitmap, which makes onDraw skip drawing; doDeleteSticker relies on
     * this to hide the sticker.
     */
    public void setWaterMark(@NonNull Bitmap bitmap) {
        if(bitmap != null) {
            this.originBitmap = bitmap;
            // The mutable copy keeps originBitmap unchanged, because the text is drawn onto
            // mBitmap and not onto the framed source.
            this.mBitmap = this.originBitmap.copy(Bitmap.Config.ARGB_8888, true);
            this.canvasText.setBitmap(this.mBitmap);
        } else {
            this.mBitmap = bitmap;
        }

        this.setFocusable(true);

        try {
            if(this.mBitmap != null) {
                float width = this.mBitmap.getWidth();
                float height = this.mBitmap.getHeight();
                this.mOriginPoints = new float[]{0.0F, 0.0F, width, 0.0F, width, height, 0.0F, height, width / 2.0F, height / 2.0F};
                this.mOriginContentRect = new RectF(0.0F, 0.0F, width, height);
                this.mPoints = new float[10];
                this.mContentRect = new RectF();
                // Centres the bitmap in the parent; for example, a 1080-wide parent and a 620-wide
                // bitmap give a left offset of 230.
                float translateLeft = (this.parentView.getWidth() - width) / 2.0F;
                float translateTop = (this.parentView.getHeight() - height) / 2.0F;
                if(this.isNew) {
                    this.effectTextContext.mMatrix.postTranslate(translateLeft, translateTop);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.postInvalidate();
    }

    public void resetText(String text) {
        this.effectTextContext.text = text;
        this.effectTextContext.haveText = true;
        this.sizeTextView.setText(text, TextView.BufferType.NORMAL);
        this.invalidate();
    }

    public String getText() {
        return this.effectTextContext.getText();
    }

    public Matrix getMarkMatrix() {
        return this.effectTextContext.mMatrix;
    }

    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        this.postInvalidate();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(this.mBitmap != null && this.effectTextContext.mMatrix != null) {
            // mPoints and mContentRect are refreshed only here, so touch hit-testing always uses
            // the position from the last frame that was drawn.
            this.effectTextContext.mMatrix.mapPoints(this.mPoints, this.mOriginPoints);
            this.effectTextContext.mMatrix.mapRect(this.mContentRect, this.mOriginContentRect);
            if(this.mDrawController) {
                // Index 4,5 is the mapped bottom-right corner, where the zoom/rotate handle sits;
                // index 0,1 is the top-left corner, where the delete handle sits.
                canvas.drawBitmap(this.mControllerBitmap, this.mPoints[4] - this.mControllerWidth / 2.0F, this.mPoints[5] - this.mControllerHeight / 2.0F, this.mBorderPaint);
                canvas.drawBitmap(this.mDeleteBitmap, this.mPoints[0] - this.mDeleteWidth / 2.0F, this.mPoints[1] - this.mDeleteHeight / 2.0F, this.mBorderPaint);
            }

            // Passing 0 as the flags to clear and the anti-alias and bitmap-filter flags as the
            // flags to set turns smoothing on for the rotated and scaled bitmap.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            // A fresh copy is made on every frame so the text does not pile up over earlier
            // frames; isdrawBitmap chooses the unframed base during export.
            if(this.isdrawBitmap) {
                this.mBitmap = this.drawBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                this.mBitmap = this.originBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }

            this.canvasText.setBitmap(this.mBitmap);
            this.canvasText.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            this.sizeTextView.draw(this.canvasText);
            canvas.drawBitmap(this.mBitmap, this.effectTextContext.mMatrix, this.mPaint);
        }
    }

    public SizeEffectTextView getSizeTextView() {
        return this.sizeTextView;
    }

    private float getTextSize(float size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, this.getResources().getDisplayMetrics());
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
    }

    /**
     * Draws the sticker into a bitmap the size of the parent, with the handles and frame hidden,
     * then scales it to the requested size. For example, a 1080 by 1440 parent and a request for
     * 540 by 720 give a scale of 0.5 on both axes.
     */
    public Bitmap getBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(this.parentView.getWidth(), this.parentView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        this.mDrawController = false;
        this.isdrawBitmap = true;
        this.draw(canvas);
        // The flags are restored right after drawing, so the view shows its handles and frame
        // again on the next frame.
        this.mDrawController = true;
        this.isdrawBitmap = false;
        canvas.save();
        Matrix matrix = new Matrix();
        matrix.postScale(1.0F * width / this.parentView.getWidth(), 1.0F * height / this.parentView.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, this.parentView.getWidth(), this.parentView.getHeight(), matrix, true);
    }

    public void setShowDrawController(boolean show) {
        this.mDrawController = show;
        this.invalidate();
    }

    /**
     * Hit box the size of the controller bitmap, centred on the mapped bottom-right corner.
     */
    private boolean isInController(float x, float y) {
        byte position = 4;
        float centerX = this.mPoints[position];
        float centerY = this.mPoints[5];
        RectF rect = new RectF(centerX - this.mControllerWidth / 2.0F, centerY - this.mControllerHeight / 2.0F, centerX + this.mControllerWidth / 2.0F, centerY + this.mControllerHeight / 2.0F);
        return rect.contains(x, y);
    }

    /**
     * Hit box the size of the delete bitmap, centred on the mapped top-left corner.
     */
    private boolean isInDelete(float x, float y) {
        byte position = 0;
        float centerX = this.mPoints[position];
        float centerY = this.mPoints[1];
        RectF rect = new RectF(centerX - this.mDeleteWidth / 2.0F, centerY - this.mDeleteHeight / 2.0F, centerX + this.mDeleteWidth / 2.0F, centerY + this.mDeleteHeight / 2.0F);
        return rect.contains(x, y);
    }

    private boolean isInCopy(float x, float y) {
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    /**
     * Turning the flag off hides the handles and makes onTouchEvent decline every event.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
        this.setShowDrawController(this.flag);
        this.invalidate();
    }

    /**
     * Straight-line distance between the first two pointers.
     */
    private float spacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Midpoint of the first two pointers, found as the larger coordinate minus half the gap; for
     * example, x0 100 and x1 300 give 300 - 100 = 200.
     */
    private float[] centerPostion(MotionEvent event) {
        float[] center = new float[2];
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        center[0] = Math.abs((x1 - x0) / 2.0F);
        center[1] = Math.abs((y1 - y0) / 2.0F);
        center[0] = Math.max(x0, x1) - center[0];
        center[1] = Math.max(y0, y1) - center[1];
        return center;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if(!this.flag) {
            return false;
        }

        // Stops the parent from intercepting the rest of the gesture, so drags are not taken over
        // by a scrolling container.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        if(this.mViewRect == null) {
            this.mViewRect = new RectF(0.0F, 0.0F, this.getMeasuredWidth(), this.getMeasuredHeight());
        }

        float x = event.getX();
        float y = event.getY();
        int action = MotionEventCompat.getActionMasked(event);
        switch(action) {
        // Hit tests run in this order: zoom/rotate handle, then delete handle, then body. A touch
        // outside all three hides the handles and returns false, so the view gets no further
        // events from that gesture.
        case MotionEvent.ACTION_DOWN:
            if(this.isInController(x, y)) {
                this.mInController = true;
                this.mLastPointY = y;
                this.mLastPointX = x;
                // The pivot is the midpoint between the touch and the mapped top-left origin, and
                // the rotation and scale in ACTION_MOVE turn around it.
                this.midPointToStartPoint(x, y);
                break;
            }

            if(this.isInDelete(x, y)) {
                this.mInDelete = true;
                break;
            }

            if(this.mContentRect.contains(x, y)) {
                this.setShowDrawController(true);
                this.mLastPointY = y;
                this.mLastPointX = x;
                this.mInMove = true;
                this.isMove = false;
                this.isDouble = false;
                if(this.mOnTextTouchListener != null) {
                    this.mOnTextTouchListener.onMoveToHead(this);
                }

                if(this.mOnTextTouchListener != null) {
                    // isclick is set only when a listener exists, so onClick on ACTION_UP is
                    // reached only after a listener was present at ACTION_DOWN.
                    this.isclick = true;
                }
                break;
            }

            this.setShowDrawController(false);
            return false;
        // A pointer up ends the pinch and then runs the full up and cancel handling through the
        // fall-throughs.
        case MotionEvent.ACTION_POINTER_UP:
            this.isDouble = false;
            // fall through
        case MotionEvent.ACTION_UP:
            this.mInController = false;
            // Deletion needs both the down and the up inside the delete handle, so a finger that
            // slides off the handle cancels it.
            if(this.isInDelete(x, y) && this.mInDelete) {
                this.mInDelete = false;
                this.doDeleteSticker();
            }

            // A click fires only if the drag never passed the 5px threshold and no pinch started,
            // since ACTION_POINTER_DOWN clears isclick.
            if(!this.isMove && this.isclick) {
                this.mOnTextTouchListener.onClick(this);
                this.isclick = false;
            }
            // fall through
        case MotionEvent.ACTION_CANCEL:
            // Resets all gesture state, so the next ACTION_DOWN starts with no stale mode.
            this.mLastPointX = 0.0F;
            this.mLastPointY = 0.0F;
            this.mInController = false;
            this.mInMove = false;
            this.mInDelete = false;
            this.isclick = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if(this.mInController) {
                // Rotates by the change in the finger's angle around mid since the previous event,
                // then scales by how far the finger is from mid compared with the bottom-right
                // corner.
                this.effectTextContext.mMatrix.postRotate(this.rotation(event), this.mid.x, this.mid.y);
                float nowLength = this.caculateLength(this.mPoints[4], this.mPoints[5]);
                float touchLength = this.caculateLength(event.getX(), event.getY());
                // The square root of a square is the absolute difference, so scaling is skipped
                // only when the two distances are equal.
                if((float)Math.sqrt((nowLength - touchLength) * (nowLength - touchLength)) > 0.0F) {
                    // For example, a corner 100 px from mid and a finger 120 px away give a scale
                    // of 1.2; at a stored scale of 2.0 the result of 2.4 is over 2.2, so the step
                    // is ignored.
                    float scale = touchLength / nowLength;
                    float nowScale = this.effectTextContext.mStickerScaleSize * scale;
                    if(nowScale >= 0.4F && nowScale <= 2.2F) {
                        this.effectTextContext.mMatrix.postScale(scale, scale, this.mid.x, this.mid.y);
                        this.effectTextContext.mStickerScaleSize = nowScale;
                    }
                }

                this.invalidate();
                this.mLastPointX = x;
                this.mLastPointY = y;
                break;
            }

            if(this.isDouble) {
                // During a pinch, the second pointer's distance from the fixed midpoint is
                // compared with the distance at the last accepted step.
                this.afterLength = this.caculateLength(event.getX(1), event.getY(1));
                if((float)Math.sqrt((this.beforeLength - this.afterLength) * (this.beforeLength - this.afterLength)) > 0.0F) {
                    float scale = this.afterLength / this.beforeLength;
                    float nowScale = this.effectTextContext.mStickerScaleSize * scale;
                    if(nowScale >= 0.4F && nowScale <= 2.2F) {
                        // beforeLength moves forward only when the scale is accepted, so a
                        // rejected step is measured again from the last length that was applied.
                        this.beforeLength = this.afterLength;
                        this.effectTextContext.mMatrix.postScale(scale, scale, this.mid.x, this.mid.y);
                        this.effectTextContext.mStickerScaleSize = nowScale;
                    }
                }

                this.invalidate();
                this.mLastPointX = x;
                this.mLastPointY = y;
                break;
            }

            if(this.mInMove) {
                float dx = x - this.mLastPointX;
                float dy = y - this.mLastPointY;
                this.mInController = false;
                // Movement stays a tap until either axis moves 5px from the last point; after
                // that, isMove stays true for the rest of the gesture.
                if(!this.isMove && Math.abs(dx) < 5.0F && Math.abs(dy) < 5.0F) {
                    this.isMove = false;
                } else {
                    this.isMove = true;
                }

                // keep at least a quarter of the content inside the parent bounds
                float left = this.parentView.getLeft();
                float top = this.parentView.getTop();
                // The right and bottom limits are pulled in by 48dp and 58dp from the parent's
                // edges.
                float right = (float)this.parentView.getLeft() + this.parentView.getWidth() - this.dpToPx(48.0F);
                float bottom = (float)this.parentView.getTop() + this.parentView.getHeight() - this.dpToPx(58.0F);
                // A step that would break the limit is dropped in full and not clipped; for
                // example, with a content width of 400 and a left limit of 0, leftward moves stop
                // once the right edge plus dx would fall below 100.
                if(dx < 0.0F && this.mContentRect.right + dx < this.mContentRect.width() * 1.0F / 4.0F + left) {
                    dx = 0.0F;
                }

                if(dx > 0.0F && this.mContentRect.left + dx > right - this.mContentRect.width() * 1.0F / 4.0F) {
                    dx = 0.0F;
                }

                if(dy < 0.0F && this.mContentRect.bottom + dy < this.mContentRect.height() * 1.0F / 4.0F + top) {
                    dy = 0.0F;
                }

                if(dy > 0.0F && this.mContentRect.top + dy > bottom - this.mContentRect.height() * 1.0F / 4.0F) {
                    dy = 0.0F;
                }

                this.effectTextContext.mMatrix.postTranslate(dx, dy);
                this.postInvalidate();
                this.mLastPointX = x;
                this.mLastPointY = y;
                break;
            }

            // A move with no gesture mode active still counts as handled, so the stream is kept.
            return true;
        case MotionEvent.ACTION_POINTER_DOWN:
            // A pinch starts only while the first finger is dragging the body and the two fingers
            // are more than 10px apart; it replaces the drag and cancels any click.
            if(this.mContentRect.contains(x, y) && this.mInMove && this.spacing(event) > 10.0F) {
                this.isDouble = true;
                this.mInMove = false;
                this.isclick = false;
                this.getMidPoint(event);
                this.beforeLength = this.caculateLength(event.getX(1), event.getY(1));
            }
            break;
        default:
            break;
        }

        return true;
    }

    /**
     * The bitmap is cleared before the listener is told, so the sticker is already hidden when
     * onDelete runs.
     */
    private void doDeleteSticker() {
        this.setWaterMark((Bitmap)null);
        if(this.mOnTextTouchListener != null) {
            this.mOnTextTouchListener.onDelete(this);
        }

    }

    private boolean canStickerMove(float cx, float cy) {
        float px = cx + this.mPoints[8];
        float py = cy + this.mPoints[9];
        return this.mViewRect.contains(px, py);
    }

    /**
     * Distance of a point from the current pivot mid; scaling in the touch code uses the ratio of
     * two of these.
     */
    private float caculateLength(float x, float y) {
        float dx = x - this.mid.x;
        float dy = y - this.mid.y;
        return (float)Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Angle change in degrees around mid; for example, with mid at (0,0), moving from (100,0) to
     * (0,100) gives 90 - 0 = 90, which is clockwise on screen because y grows downward.
     */
    private float rotation(MotionEvent event) {
        float originDegree = this.calculateDegree(this.mLastPointX, this.mLastPointY);
        float nowDegree = this.calculateDegree(event.getX(), event.getY());
        return nowDegree - originDegree;
    }

    private float calculateDegree(float x, float y) {
        double deltaX = x - this.mid.x;
        double deltaY = y - this.mid.y;
        double radians = Math.atan2(deltaY, deltaX);
        return (float)Math.toDegrees(radians);
    }

    // mid point between the touch point and the matrix-mapped origin
    private void midPointToStartPoint(float x, float y) {
        // Zeroing the scale and skew terms leaves startX and startY equal to the translate terms,
        // which is where the matrix maps the local point (0,0). For example, a translation of
        // (200,300) and a touch at (600,500) give a mid of (400,400).
        float[] values = new float[9];
        this.effectTextContext.mMatrix.getValues(values);
        byte scaleXIndex = 0;
        float startX = values[scaleXIndex];
        startX *= 0.0F;
        byte skewXIndex = 1;
        float skewX = values[skewXIndex];
        skewX *= 0.0F;
        startX += skewX;
        byte transXIndex = 2;
        startX += values[transXIndex];
        byte skewYIndex = 3;
        float startY = values[skewYIndex];
        startY *= 0.0F;
        byte scaleYIndex = 4;
        float scaleY = values[scaleYIndex];
        scaleY *= 0.0F;
        startY += scaleY;
        byte transYIndex = 5;
        startY += values[transYIndex];
        startX += x;
        startY += y;
        this.mid.set(startX / 2.0F, startY / 2.0F);
    }

    /**
     * Sets the pinch pivot to the average of the first two pointers.
     */
    public void getMidPoint(MotionEvent event) {
        byte firstIndex = 0;
        float sumX = event.getX(firstIndex) + event.getX(1);
        float sumY = event.getY(firstIndex) + event.getY(1);
        this.mid.set(sumX / 2.0F, sumY / 2.0F);
    }

    public void setOnTextTouchListener(EffectTextView.OnTextTouchListener listener) {
        this.mOnTextTouchListener = listener;
    }

    /**
     * Callbacks in gesture order: onMoveToHead on a down inside the body, onClick on an up without
     * movement, and onDelete after the sticker has been hidden.
     */
    public interface OnTextTouchListener {
        void onDelete(EffectTextView view);

        void onMoveToHead(EffectTextView view);

        void onClick(EffectTextView view);
    }
}

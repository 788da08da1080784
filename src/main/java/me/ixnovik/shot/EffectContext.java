/*
 * Holds one process-wide instance that drives a native render and audio engine through static
 * native calls. Public methods turn UI requests into those calls, such as nativeSetPlayerState
 * with one of the state codes below, nativeUseMusic, nativeUseDecorateEffect, or the music import
 * and seek calls. The instance keeps the selected effect profile and music, plus the two track
 * flags that openUsedEffects, useNextEffect and useAi send to native before effects start. Title
 * text is drawn in Java: drawResized draws each title line into a shared 480x480 colour bitmap and
 * a matching alpha mask, then hands both to native. Effect selection ends by starting buffering on
 * a new thread, which join can wait on.
 */
package me.ixnovik.shot;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.util.SparseArray;

import com.kk.trip.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public final class EffectContext implements EffectType, MusicStyle {

    private static final int invalid_index = -1;
    /**
     * Player-state codes sent to nativeSetPlayerState. The numbers form the contract with native
     * code, so changing one changes which action native performs.
     */
    private static final int state_start_buffer = 1;
    private static final int state_flush_buffer = 2;
    private static final int state_clear_buffer = 3;
    private static final int state_close_renderer = 4;
    private static final int state_pause_render = 5;
    private static final int state_resume_render = 6;
    private static final int state_clear_effects = 7;
    private static final int state_open_effects_used = 8;
    private static final int state_play_imported_music = 9;
    private static final int state_stop_imported_music = 10;
    private static final int state_pause_imported_music = 11;
    private static final int state_keep_audio_track_1 = 12;
    /**
     * Public, unlike the other codes, so code outside this class can pass it to
     * nativeSetPlayerState directly.
     */
    public static final int state_remove_audio_track_1 = 13;
    /**
     * Holds at most one instance, under CTX_KEY. get creates it lazily while holding a lock on
     * this array, and release empties it.
     */
    private final static SparseArray<EffectContext> sEffectContext;
    /**
     * Multiplier applied to the scales given to drawResized before they become text-size factors;
     * e.g. a scale of 0.5 gives 0.9.
     */
    private static final float SCALE_FACTOR = 1.8f;
    private static final int CTX_KEY = 1;
    /**
     * getMusicStyleList returns this live list, so callers can see and change it directly; release
     * clears it. While it is empty, loadMusic may fall back to the default music.
     */
    private final ArrayList<EffectMusic> mStyleList;
    /**
     * Built once in the constructor from the basesound string and an empty second argument.
     * useMusic compares against it by reference.
     */
    private final EffectMusic sDefaultMusic;
    /*used for render, effect & music*/
    private EffectMusic sEffectMusic = null;
    /**
     * Current effect; null after reset, which is what isValidEffect reports. useFilter
     * dereferences it, so it must be set before useFilter is called with null. drawResized casts
     * it to EffectTitle when its type is 8.
     */
    private EffectProfile sEffectProfile = null;
    /*title*/
    private final Paint titlePaint;
    /**
     * subPaint gets a fixed shadow in the constructor, while drawTheme sets or removes the shadow
     * on titlePaint on each call.
     */
    private final Paint subPaint;
    /**
     * 480x480 buffers shared by every text draw call. release recycles them and sets them to null.
     */
    private Bitmap theme;
    private Bitmap alpha;
    /*for music track*/
    private boolean use_track_1;
    private boolean use_track_2;
    /**
     * View type, starting at 4. This class only sets and compares it and never sends it to native.
     */
    private int currtype;
    Context ctx;
    /**
     * Last buffering thread, kept so join can wait on it. The thread started by openRander is not
     * stored here.
     */
    private Thread thread = null;

    static {
        // Initial capacity 1, enough for the single CTX_KEY entry.
        sEffectContext = new SparseArray<EffectContext>(CTX_KEY);
    }

    /**
     * Private, so instances come only from get. ctx supplies the default music name. Both buffers
     * are allocated up front: ALPHA_8 for the mask and ARGB_8888 for colour.
     */
    private EffectContext(Context ctx) {
        this.ctx = ctx;
        use_track_1 = true;
        use_track_2 = false;
        currtype = 4;
        titlePaint = new Paint();
        subPaint = new Paint();
        titlePaint.setAntiAlias(true);
        subPaint.setAntiAlias(true);
        // Subtitle text always carries a translucent black shadow, offset by 1px.
        subPaint.setShadowLayer(1f, 1f, 1f, 0x88000000);
        mStyleList = new ArrayList<EffectMusic>();
        sDefaultMusic = new EffectMusic(ctx.getString(R.string.basesound), "");
        /**allocate buffer for renderer bitmap*/
        alpha = Bitmap.createBitmap(480, 480, Bitmap.Config.ALPHA_8);
        theme = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
    }

    /**
     * Returns the single instance, creating it from the first ctx passed. Later calls ignore their
     * ctx, so the stored context belongs to whichever caller came first, until release empties the
     * array.
     */
    public static EffectContext get(Context ctx) {
        synchronized (sEffectContext) {
            EffectContext efctx = sEffectContext.get(CTX_KEY);
            if (efctx == null) {
                efctx = new EffectContext(ctx);
                sEffectContext.put(CTX_KEY, efctx);
            }
            return efctx;
        }
    }

    /**
     * Draws the main title into theme in tm's colour, at tm.size times scale. The caller must
     * clear theme first, because drawing only adds pixels.
     */
    private static void drawTheme(EffectContext ctx, TextModel tm, float scale) {
        Paint paint = ctx.titlePaint;
        Canvas canvas = new Canvas(ctx.theme);

        // Only opaque black text is drawn without a shadow. The setting stays on the shared
        // titlePaint, so it is set again on every call.
        if (tm.color != 0xFF000000) { /*for render shadow*/
            paint.setShadowLayer(1f, 1f, 1f, 0x88000000);
        } else {
            paint.setShadowLayer(0f, 0f, 0f, 0x0);
        }
        paint.setColor(tm.color);
        paint.setTextSize(tm.size * scale);

        /*calculate the top-left point*/
        FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so |ascent + descent| is the distance from the top down to the
        // baseline; e.g. ascent -30 and descent 8 give 22, putting the baseline 22px below tm.top.
        float baseline = Math.abs(fm.ascent + fm.descent);
        float x = tm.left;
        float y = tm.top + baseline;
        // A negative y, e.g. tm.top -100 with baseline 22, selects the default vertical position:
        // the baseline goes to 240, the buffer's middle row.
        if (y < 0) {
            y = 240f;
        }
        // A negative left centres the text horizontally; e.g. text 100px wide gives x = 240 - 50 =
        // 190.
        if (x < 0) {
            x = 240f - paint.measureText(tm.text) / 2;
        }

        canvas.drawText(tm.text, x, y, paint);
    }

    /**
     * Mask pass with the same geometry as drawTheme, drawn in white so the mask covers exactly the
     * glyphs. Nothing here clears the bitmap; drawResized clears both buffers before each line.
     */
    private static void drawAlpha(EffectContext ctx, TextModel tm, float scale) {
        // Uses the shared titlePaint without resetting its shadow, so the shadow setting left by
        // drawTheme also applies to this pass.
        Paint paint = ctx.titlePaint;
        Canvas canvas = new Canvas(ctx.alpha);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(tm.size * scale);

        /*calculate the top-left point*/
        FontMetrics fm = paint.getFontMetrics();
        float baseline = Math.abs(fm.ascent + fm.descent);
        float x = tm.left;
        float y = tm.top + baseline;
        if (y < 0) {
            y = 240f;
        }
        if (x < 0) {
            x = 240f - paint.measureText(tm.text) / 2;
        }

        canvas.drawText(tm.text, x, y, paint);

    }

    /**
     * Places text the same way as drawTheme, but uses subPaint, whose shadow is always on. The
     * text is passed separately so a prefixed string can be both drawn and measured.
     */
    private static void drawSubtheme(
            EffectContext ctx, TextModel tm, String text, float scale) {
        Paint paint = ctx.subPaint;
        Canvas canvas = new Canvas(ctx.theme);

        paint.setColor(tm.color);
        paint.setTextSize(tm.size * scale);

        /*Calculate the top-left point*/
        FontMetrics fm = paint.getFontMetrics();
        float baseline = Math.abs(fm.ascent + fm.descent);
        float x = tm.left;
        float y = tm.top + baseline;
        if (y < 0) {
            y = 240f;
        }
        if (x < 0) {
            // Centres on the passed text rather than tm.text, so a "BY." prefix counts toward the
            // width.
            x = 240f - paint.measureText(text) / 2;
        }

        canvas.drawText(text, x, y, paint);
    }

    /**
     * Mask counterpart of drawSubtheme, using the same subPaint, text and placement, so the mask
     * lines up with the coloured subtitle.
     */
    private static void drawSubalpha(
            EffectContext ctx, TextModel tm, String text, float scale) {
        Paint paint = ctx.subPaint;
        Canvas canvas = new Canvas(ctx.alpha);
        paint.setColor(0xFFFFFFFF); /*for merging draw*/
        paint.setTextSize(tm.size * scale);

        /*Calculate the top-left point*/
        FontMetrics fm = paint.getFontMetrics();
        float baseline = Math.abs(fm.ascent + fm.descent);
        float x = tm.left;
        float y = tm.top + baseline;
        if (y < 0) {
            y = 240f;
        }
        if (x < 0) {
            x = 240f - paint.measureText(text) / 2;
        }

        canvas.drawText(text, x, y, paint);
    }

    /**
     * Does nothing unless the context is still alive and the current profile has type 8, in which
     * case it is cast to EffectTitle. The two scales are independent: a non-positive scale1 skips
     * the main title, and subtype 0 or a non-positive scale2 skips the subtitle.
     */
    private static void drawResized(WeakReference<EffectContext> ref, float scale1, float scale2) {
        EffectContext ctx = ref.get();
        if (ctx == null || ctx.sEffectProfile.type != 8) {
            return;
        }
        EffectSnapshot.EffectTitle title = (EffectSnapshot.EffectTitle) ctx.sEffectProfile;

        if (scale1 > 0) {
            // e.g. scale1 1.0 draws the title at 1.8 times tm1.size.
            final float scale = scale1 * SCALE_FACTOR;
            ctx.theme.eraseColor(0x0);
            ctx.alpha.eraseColor(0x0);
            drawTheme(ctx, title.tm1, scale);
            drawAlpha(ctx, title.tm1, scale);
            // Slot 0 takes the main title and slot 1 the subtitle. Both calls pass the same two
            // buffers, which are cleared before each line is drawn.
            nativeAddTextBitmap(0, ctx.theme, ctx.alpha);
        }

        if (title.subtype == 0 || scale2 <= 0) {
            return;
        }

        /*draw subtheme*/
        final float scale = scale2 * SCALE_FACTOR;
        ctx.theme.eraseColor(0x0);
        ctx.alpha.eraseColor(0x0);
        // Subtype 3 adds a "BY." prefix to both the colour and mask passes, so the two stay
        // aligned.
        if (title.subtype == 3) {
            drawSubtheme(ctx, title.tm2, "BY." + title.tm2.text, scale);
            drawSubalpha(ctx, title.tm2, "BY." + title.tm2.text, scale);
        } else {
            drawSubtheme(ctx, title.tm2, title.tm2.text, scale);
            drawSubalpha(ctx, title.tm2, title.tm2.text, scale);
        }
        nativeAddTextBitmap(1, ctx.theme, ctx.alpha);
    }

    /*
     * set external music
     */
    public boolean playExternalMusic(
            String musicName, final int seconds, final int offset, final int weight) {

        // Sets the weight, starts the track, then seeks to seconds and offset. Returns true
        // without checking any native result.
        nativeSetMusicBGWeight(weight);
        nativePlayExternalMusic(musicName);
        nativeSeekMusicTo(seconds, offset);
        return true;
    }

    public EffectMusic getDefaultMusic() {
        return sDefaultMusic;
    }

    /*
     * Return the music currently used for rendering.
     */
    public EffectMusic getUsedMusic() {
        return sEffectMusic;
    }

    /*
     * control view type
     */
    public void setCurrentType(int type) {
        currtype = type;
    }

    public int getCurrType() {
        return currtype;
    }

    public boolean isTypeMatched(int type) {
        return currtype == type;
    }

    public boolean isTypeMismatched(int type) {
        return currtype != type;
    }

    /*
     * Fall back to the default music when the style list is empty and
     * no music with an audio track is in use.
     */
    public void loadMusic(Context ctx) {
        // A non-empty style list, or a current music that has an audio track, leaves the selection
        // as it is; e.g. null music with an empty list selects sDefaultMusic.
        if (mStyleList.size() <= 0
                && (null == sEffectMusic || !sEffectMusic.haveAudioTrack)) {
            sEffectMusic = sDefaultMusic;
        }
    }

    /*
     * return the music style list.
     */
    public ArrayList<EffectMusic> getMusicStyleList() {
        // Applies the default-music fallback before returning the live list.
        loadMusic(ctx);
        return mStyleList;
    }

    public void reset() {
        // Clears only the effect; the music and the track flags are kept.
        sEffectProfile = null;
    }

    public boolean isValidEffect() {
        return null != sEffectProfile;
    }

    /**
     * Null and the default music both select the default with track 1 on; any other music turns
     * both track flags off. Only fields change here, and callers send the flags with
     * nativeUseMusic.
     */
    public void useMusic(EffectMusic music) {
        if (music == sDefaultMusic) {
            use_track_1 = true;
            use_track_2 = false;
            sEffectMusic = sDefaultMusic;
        } else if (music != null) {
            use_track_2 = use_track_1 = false;
            sEffectMusic = music;
        } else {
            use_track_1 = true;
            use_track_2 = false;
            sEffectMusic = sDefaultMusic;
        }
    }

    public void setMusicTrack(boolean track2) {
        // Sends the flags straight to native without updating use_track_1 or use_track_2, so a
        // later openUsedEffects or useNextEffect replaces this choice.
        nativeUseMusic(!track2, track2);
    }

    /**
     * Clear cached lists and bitmaps.
     */
    void release() {
        // Empties the singleton slot, so the next get builds a new instance. This instance keeps
        // its music and profile but loses its buffers.
        sEffectContext.clear();
        // Drops the thread reference without waiting for it; call join first if buffering must
        // finish.
        thread = null;
        mStyleList.clear();
        // The null and isRecycled checks mean a second release skips the recycle.
        if (theme != null && !theme.isRecycled()) {
            theme.recycle();
            theme = null;
        }
        if (alpha != null && !alpha.isRecycled()) {
            alpha.recycle();
            alpha = null;
        }
    }

    /**
     * Blocks until the last buffering thread ends. An interrupt is only printed; the method then
     * returns.
     */
    void join() {
        if (thread != null && thread.isAlive()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void startRender() {
        nativeSetPlayerState(state_start_buffer);
    }

    /**
     * Each call starts a new thread and replaces the stored reference. An earlier thread that is
     * still running is not waited on.
     */
    private void buffering() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                startRender();
            }
        });
        thread.start();
    }

    //define new play external music
    public int playExternalMusic(final String musicName) {
        // Background weight 50 here, against 100 in playExternalMusic_Music. Returns the native
        // result.
        nativeSetMusicBGWeight(50);
        return nativePlayExternalMusic(musicName);
    }

    public int playExternalMusic_Music(final String musicName) {
        nativeSetMusicBGWeight(100);
        return nativePlayExternalMusic(musicName);
    }

    /**
     * Looks musicName up in the music dir when mtype is 0, otherwise in the music2 dir, and plays
     * it only if the file exists. Returns false for a blank name or a missing file, without any
     * native call.
     */
    public boolean playExternalMusic(
            String musicName, int mtype, Context uictx, final int weight) {
        boolean exist = true;

        if (StringUtils.isBlank(musicName)) {
            exist = false;
        } else {
            File base = (0 == mtype) ? CacheEnv.get_music_dir(uictx) :
                    CacheEnv.get_music2_dir(uictx);
            File file = new File(base, musicName);
            // The assignment inside the condition stores the existence check as the return value.
            if (exist = file.exists()) {
                nativeSetMusicBGWeight(weight);
                nativePlayExternalMusic(file.getAbsolutePath());
            }
        }
        return exist;
    }

    /**
     * Same lookup as the overload above, but only checks that the file exists and plays nothing.
     */
    public boolean exisMusic(String musicName, int mtype, Context uictx, final int weight) {
        boolean exist = true;

        if (StringUtils.isBlank(musicName)) {
            exist = false;
        } else {
            File base = (0 == mtype) ? CacheEnv.get_music_dir(uictx) : CacheEnv.get_music2_dir(
                    uictx);
            File file = new File(base, musicName);
            exist = file.exists();
        }
        return exist;
    }

    public void setMusicBg(int weight) {
        nativeSetMusicBGWeight(weight);
    }

    /**
     * import music sample into camera music buffer
     */
    public void importInternalMusic(
            final Activity ctx, final Runnable done, final int millisecond,
            final String filename) {
        // The import runs on a background thread, and done is then posted to ctx's UI thread.
        // Callers must not assume the import has finished when this method returns.
        Thread importer = new Thread(new Runnable() {
            @Override
            public void run() {
                nativeImportInternalMusic(millisecond, filename);
                ctx.runOnUiThread(done);
            }
        });
        importer.start();
    }

    public void importExternalMusic(int millisecond, String filepath) {
        // Same as the three-argument form with offset 0.
        nativeImportExternalMusic(millisecond, 0, filepath);
    }

    public void importExternalMusic(int millisecond, int offset, String filepath) {
        nativeImportExternalMusic(millisecond, offset, filepath);
    }

    public void stopPlayImportedMusic() {
        // Sends the same close code as flushBuffer(true).
        nativeSetPlayerState(state_close_renderer);
    }

    //暂停播放传入的音乐
    public void pausePlayImportedMusic(String musicName) {
        // Sets weight -1, then passes musicName to the same native play call the play methods use.
        nativeSetMusicBGWeight(-1);
        nativePlayExternalMusic(musicName);
    }

    /**
     * 设置音乐seek时间
     */
    public int seekMusicTo(int millisecond) {
        // Same as the two-argument form with offset 0.
        return nativeSeekMusicTo(millisecond, 0);
    }

    public int seekMusicTo(final int millisecond, final int offset) {
        return nativeSeekMusicTo(millisecond, offset);
    }

    public void clearEffects() {
        nativeSetPlayerState(state_clear_effects);
    }

    /**
     * Resets track 1 to on; the three-argument form lets the caller choose.
     */
    public void createRenderEngine(int width, int height) {
        use_track_1 = true;
        nativeCreateRenderEngine(width, height);
    }

    public void createRenderEngine(int width, int height, boolean track1) {
        use_track_1 = track1;
        nativeCreateRenderEngine(width, height);
    }

    /*
     * draw the next frame
     */
    public int stepNextFrame() {
        return nativeDrawNextFrame();
    }

    /*
     * close the renderer, or only flush the buffer
     */
    public void flushBuffer(boolean refreshCorder) {
        if (refreshCorder) {
            nativeSetPlayerState(state_close_renderer);
        } else {
            nativeSetPlayerState(state_flush_buffer);
        }
    }

    /**
     * Starts buffering on an anonymous thread that is not stored, so join does not wait for it.
     */
    public void openRander() {
        new Thread() {
            public void run() {
                nativeSetPlayerState(state_start_buffer);
            }
        }.start();

    }

    public void pauseRender() {    //流水线暂停
        nativeSetPlayerState(state_pause_render);
    }

    //流水线恢复
    public void resumeRender() {
        nativeSetPlayerState(state_resume_render);
    }

    /**
     * Flips track 1, tells native to keep or remove it, and returns the new state; e.g. starting
     * from true it sends 13 and returns false.
     */
    public boolean toggleSoundTrack() {
        use_track_1 = !use_track_1;
        if (use_track_1) {
            nativeSetPlayerState(state_keep_audio_track_1);
        } else {
            nativeSetPlayerState(state_remove_audio_track_1);
        }
        return use_track_1;
    }

    public void openUsedEffects() {
        // Runs useMusic on the current music so the track flags match it before they are sent;
        // only then are the effects opened.
        useMusic(sEffectMusic);
        nativeUseMusic(use_track_1, use_track_2);
        nativeSetPlayerState(state_open_effects_used);
    }

    public void closeUserMusic() {
        // Turns both tracks off in native without changing the stored flags.
        nativeUseMusic(false, false);
    }

    public void restartBuffer() {
        // The flush runs on the caller's thread; the start then runs on a new thread through
        // openRander.
        nativeSetPlayerState(state_flush_buffer);
        openRander();
    }

    public void useFilter(EffectProfile filter) {
        // A null filter keeps the current profile, and the native call below then uses that one.
        if (null != filter) {
            sEffectProfile = filter;
        }
        nativeUseDecorateEffect(sEffectProfile.type,
                sEffectProfile.mode, sEffectProfile.filename);
        // Always uses the decorate call, unlike useNextEffect, which branches on type. The buffer
        // is flushed before it is started again.
        restartBuffer();
    }

    public void useNextEffect(EffectProfile effect) {
        // A null effect reuses the current one. If none is set, the method returns before touching
        // music or native state.
        if (null != effect) {
            sEffectProfile = effect;
        }
        if (null == sEffectProfile) {
            return;
        }
        useMusic(sEffectMusic);
        nativeUseMusic(use_track_1, use_track_2);
        // Type 2 profiles are cast to EffectMontage for their session, type 64 sets the merge
        // mode, and every other type goes through the decorate call.
        if (sEffectProfile.type == 2) {
            EffectSnapshot.EffectMontage mont = (EffectSnapshot.EffectMontage) sEffectProfile;
            nativeUseMontageEffect(mont.mode, mont.session);
        } else if (sEffectProfile.type == 64) {
            nativeSetMergeMode(sEffectProfile.mode);
        } else {
            nativeUseDecorateEffect(sEffectProfile.type,
                    sEffectProfile.mode, sEffectProfile.filename);
        }
        buffering();
    }

    public void useAi(EffectProfile aimont, EffectProfile aifilter) {
        // Both profiles must be non-null: aimont is cast to EffectMontage and both are
        // dereferenced.
        sEffectProfile = aimont;
        useMusic(sEffectMusic);
        nativeUseMusic(use_track_1, use_track_2);
        nativeUseMontageEffect(aimont.mode, ((EffectSnapshot.EffectMontage) aimont).session);
        nativeUseDecorateEffect(aifilter.type, aifilter.mode, aifilter.filename);
        buffering();
    }

    public void useAi(
            EffectProfile aimont, EffectProfile aiwith, EffectProfile ailight, EffectProfile aimerge) {
        // A null aimont is allowed here and clears the current effect. Each non-null profile adds
        // one native call, in the order montage, with, light, merge.
        sEffectProfile = aimont;
        useMusic(sEffectMusic);
        nativeUseMusic(use_track_1, use_track_2);

        if (null != aimont) {
            nativeUseMontageEffect(aimont.mode, ((EffectSnapshot.EffectMontage) aimont).session);
        }
        if (null != aiwith) {
            nativeUseDecorateEffect(aiwith.type, aiwith.mode, aiwith.filename);
        }
        if (null != ailight) {
            nativeUseDecorateEffect(ailight.type, ailight.mode, ailight.filename);
        }
        if (null != aimerge) {
            nativeSetMergeMode(aimerge.mode);
        }
        buffering();
    }

    /**
     * Passes native code a weak reference, so native holding it does not keep the context alive;
     * drawResized takes the same reference type.
     */
    public static native void nativeSetEffectContext(WeakReference<EffectContext> ref);

    public static native void nativeSetPlayerState(int state);

    public static native void nativeSetVolume(int volume);

    public static native void nativeEnableMergePreview(boolean enable);

    static native void nativeSetMusicBGWeight(int weight);

    public static native void nativeUseMusic(boolean vol1, boolean vol2);

    public static native void nativeUseMontageEffect(int mode, int subtype);

    public static native void nativeUseMergeEffect(String mode);

    public static native void nativeSetMergeMode(int mode);

    public static native void nativeUseDecorateEffect(int type, int subtype, String filename);

    public static native void nativeUseTitleText(int subtype, String sub_title, String tips);

    public static native int[] nativeGetBitmap(int length);

    public static native int nativeDrawNextFrame();

    public static native int[] nativeGetFirstBitmap();

    public static native void nativeCreateRenderEngine(int session, int type);

    public static native void nativeImportInternalMusic(int time, String name);

    /**
     * 传入第三方音频
     */
    public static native void nativeImportExternalMusic(int time, int offset, String path);

    /*
     *
     *int param time means the current audio time position.
     */
    public static native int nativeSeekMusicTo(int time, int offset);

    /*
     * Play internal BGM.
     */
    public static native int nativePlayInternalMusic(String filename);

    public static native int nativePlayExternalMusic(String filename);

    /**
     * drawResized calls this with slot 0 for the title and 1 for the subtitle, each time after
     * both bitmaps are fully drawn.
     */
    public static native void nativeAddTextBitmap(int type, Bitmap bitmap, Bitmap mask);

    public static native void nativeEnableSubtitle(boolean show);

    public static native void nativeImportSubtitle(int sec, int ms, String text);

    public static native boolean nativeSetSubtitleBitmap(int index, int[] pixels, int length);

    public static native int nativeGetSubtitleIndex(int sec);

    public static native int nativeGetSubtitleCount();

    public static native String nativeGetSubtitleString(int sec);


    /**
     * Set text models for theme and subtheme.
     */
    public static native void nativeSetTextModel(int session, TextModel theme, TextModel subtheme);

    public static native int nativeAudioDecoderGetSampleRate(int id);

    public static native int nativeAudioDecoderGetChannels(int id);

    public static native int nativeCreateAudioDecoder(String path, int sampleRate, int channels);

    public static native void nativeDestroyAudioDecoder(int id);

    public static native int nativeAudioDeocderGetLength(int id);

    public static native short[] nativeAudioDecoderDecode(int id, int numFrames);

    public static native int nativeAudioDecoderSeekTo(int id, int time);

    //添加标题
    public static native boolean nativeAddDescriptionBitmap(
            int starttime, int endtime, int left, int top, int length, int width, int[] pixels);

    public static native boolean nativeChangeDescriptionBitmap(
            int id, int starttime, int endtime, int left, int top, int length, int width, int[] pixels);

    public static native boolean nativeChangeDescriptionBitmapData(
            int id, int left, int top, int length, int width, int[] pixels);

    public static native boolean nativeEnableDescription(int id, boolean enable);

    public static native boolean nativeDeleteDescription(int id);

    public static native boolean nativeChangeDescriptionBitmapTime(
            int id, int starttime, int endtime);

    public static native boolean nativeDeleteAllDescriptions();


    //保存视频
    public static native boolean nativeSetHeaderBitmap(int length, int top, int height, int width, int[] pixels);

    public static native boolean nativeAddTailBitmap(int second, int start, int end, int length, int[] pixels);

    public static native void nativeClearTailBitmaps();

}

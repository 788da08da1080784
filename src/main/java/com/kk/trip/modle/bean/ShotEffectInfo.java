/*
 * Remembers the last editing choices for a video: cover time offset, filter, text overlays, music,
 * story board and transition. Each object getter builds a default when its field is null, so
 * callers never get null, even after reset or after a setter was given null. reset clears the Java
 * fields and also calls EffectContext.nativeDeleteAllDescriptions.
 */
package com.kk.trip.modle.bean;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;

import me.ixnovik.shot.EffectContext;
import me.ixnovik.shot.EffectCut;
import me.ixnovik.shot.EffectSnapshot;
import me.ixnovik.shot.MusicOnline;
import me.ixnovik.shot.ui.EffectTextContext;

/**
 * 视频编辑信息(保存上一次配乐，滤镜等，防止反复设置
 */
public class ShotEffectInfo implements Serializable {

    //视频时间戳
    private long coverOffset;
    //改编的滤镜
    private EffectSnapshot filter;
    //改变的文字
    private ArrayList<EffectTextContext> textContexts = new ArrayList<EffectTextContext>();
    //改变的配乐
    private MusicOnline musicOnline = new MusicOnline();
    //故事板
    private StoryInfo storyInfo;
    //转场
    private EffectCut cut;

    BaseActivity mActivity;

    public ShotEffectInfo(BaseActivity baseActivity) {
        mActivity = baseActivity;
    }

    public long getCoverOffset() {
        return coverOffset;
    }

    public void setCoverOffset(long coverOffset) {
        this.coverOffset = coverOffset;
    }

    public EffectSnapshot getFilter() {
        // The default is a "none" snapshot with the no-filter icon and an empty name; it is
        // stored, so later calls return the same instance.
        if (filter == null) {
            filter = new EffectSnapshot.EffectNone(0x20, true,
                    R.drawable.eft_filter_no_normal, "");
        }
        return filter;
    }

    public void setFilter(EffectSnapshot filter) {
        this.filter = filter;
    }

    public ArrayList<EffectTextContext> getTextContexts() {
        // Rebuilt when reset or setTextContexts has left it null; the new list is stored, so items
        // a caller adds to it are kept.
        if (textContexts == null) {
            textContexts = new ArrayList<EffectTextContext>();
        }
        return textContexts;
    }

    public void setTextContexts(ArrayList<EffectTextContext> textContexts) {
        this.textContexts = textContexts;
    }

    public MusicOnline getMusicOnline() {
        if (musicOnline == null) {
            musicOnline = new MusicOnline();
        }
        return musicOnline;
    }

    public void setMusicOnline(MusicOnline musicOnline) {
        this.musicOnline = musicOnline;
    }

    public StoryInfo getStoryInfo() {
        if (storyInfo == null) {
            storyInfo = new StoryInfo();
        }
        return storyInfo;
    }

    public void setStoryInfo(StoryInfo storyInfo) {
        this.storyInfo = storyInfo;
    }

    /**
     * Builds a no-transition entry (cut id 0) on demand, so callers never get null.
     */
    public EffectCut getCut() {
        if (cut == null) {
            cut = new EffectCut(R.drawable.eft_filter_no_normal, "", 0, 0);
        }
        return cut;
    }

    public void setCut(EffectCut cut) {
        this.cut = cut;
    }

    /**
     * Sets fields to null rather than to defaults, and each getter rebuilds its default on next
     * use, so a filter read after reset is a new instance; coverOffset goes back to 0.
     */
    public void reset(EffectContext eftctx) {
        filter = null;
        textContexts = null;
        musicOnline = null;
        storyInfo = null;
        cut = null;
        coverOffset = 0;
        EffectContext.nativeDeleteAllDescriptions();
    }
}

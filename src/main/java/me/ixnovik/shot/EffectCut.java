/*
 * Serializable record for one cut effect: a resource id, name, cut id, a modle value, an optional
 * URL, a progress value and a statu code. The constructor without a URL starts statu at -1, and
 * the one with a URL starts it at 0. isOk accepts only -1 or 2, so a URL-backed entry counts as
 * ready only after something calls setStatu(2).
 */
package me.ixnovik.shot;

import java.io.Serializable;

public class EffectCut implements Serializable {
    private int resId = 0;
    private String name;
    private int cutId = 0;
    private int modle = 0;
    private int statu = 0;

    /**
     * Not set by either constructor, so it starts at 0.
     */
    private int progress;
    public EffectCut(int resId, String name, int cutId, int modle) {
        this.resId = resId;
        this.name = name;
        this.cutId = cutId;
        this.modle = modle;
        this.statu = -1;
    }

    public EffectCut(int resId, String name, int cutId, int modle, String url) {
        this.resId = resId;
        this.name = name;
        this.cutId = cutId;
        this.modle = modle;
        this.url = url;
        this.statu = 0;
    }

    public int getCutId() {
        return cutId;
    }

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getModle() {
        return modle;
    }

    public void setModle(int modle) {
        this.modle = modle;
    }

    public int getStatu() {
        return statu;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }

    /**
     * True for the URL-less start state (-1) or statu 2; 0 and every other value give false.
     */
    public boolean isOk() {
        return (statu == -1 || statu == 2);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}

/*
 * Serializable holder pairing a list of MusicOnline items with a PageInfo.
 */
package com.kk.trip.modle.response;

import com.kk.trip.modle.bean.PageInfo;

import java.io.Serializable;
import java.util.List;

import me.ixnovik.shot.MusicOnline;

public class ResMusicList implements Serializable {
    /**
     * The setter keeps the given list reference rather than copying it, so the caller's later
     * changes are visible here.
     */
    private List<MusicOnline> musicList;
    private PageInfo pageInfo;

    public List<MusicOnline> getMusicList() {
        return musicList;
    }

    public void setMusicList(List<MusicOnline> musicList) {
        this.musicList = musicList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}

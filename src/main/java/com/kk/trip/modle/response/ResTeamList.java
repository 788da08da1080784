/*
 * Holds TeamInfo entries and their PageInfo. The setters store references without copying, so the
 * caller's list is shared. Each field stays null until it is set, and the getters return it
 * unchanged.
 */
package com.kk.trip.modle.response;

import com.kk.trip.modle.bean.PageInfo;
import com.kk.trip.modle.bean.TeamInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of teams plus paging info.
 */
public class ResTeamList implements Serializable {

    private List<TeamInfo> teamList;
    private PageInfo pageInfo;

    public List<TeamInfo> getTeamList() {
        return teamList;
    }

    public void setTeamList(List<TeamInfo> teamList) {
        this.teamList = teamList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}

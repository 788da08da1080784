/*
 * Wraps one TeamInfo, stored and returned by reference. It stays null until setTeamInfo runs.
 */
package com.kk.trip.modle.response;

import com.kk.trip.modle.bean.TeamInfo;

import java.io.Serializable;

/**
 * One team's details under teamInfo.
 */
public class ResTeamDetail implements Serializable {

    private TeamInfo teamInfo;

    public TeamInfo getTeamInfo() {
        return teamInfo;
    }

    public void setTeamInfo(TeamInfo teamInfo) {
        this.teamInfo = teamInfo;
    }
}

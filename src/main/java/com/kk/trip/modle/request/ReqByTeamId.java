/*
 * Request naming one team. BaseReq.toString writes teamId first in the JSON body, ahead of the
 * common fields.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqByTeamId extends BaseReq {

    private String teamId;

    public ReqByTeamId(String teamId) {
        this.teamId = teamId;
    }
}

/*
 * Request holding a teamId plus a user id and an accid for both the owner and the member, all set
 * only by its single constructor.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqInviteTeam extends BaseReq {
	private String teamId;
	private int ownerUserId;
	private String ownerAccid;
	private int memberUserId;
	private String memberAccid;

	public ReqInviteTeam(String teamId, int ownerUserId, String ownerAccid, int memberUserId, String memberAccid) {
		super();
		this.teamId = teamId;
		this.ownerUserId = ownerUserId;
		this.ownerAccid = ownerAccid;
		this.memberUserId = memberUserId;
		this.memberAccid = memberAccid;
	}
}

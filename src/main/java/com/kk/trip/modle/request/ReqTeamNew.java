/*
 * Request holding a team's name, cover and intro. The three-argument constructor leaves teamId
 * null, while the four-argument constructor also sets teamId.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqTeamNew extends BaseReq {
	private String name;

	public ReqTeamNew(String name, String cover, String intro) {
		super();
		this.name = name;
		this.cover = cover;
		this.intro = intro;
	}

	private String cover;
	private String intro;
	private String teamId;

	public ReqTeamNew(String teamId, String name, String cover, String intro) {
		super();
		this.teamId = teamId;
		this.name = name;
		this.cover = cover;
		this.intro = intro;
	}

}

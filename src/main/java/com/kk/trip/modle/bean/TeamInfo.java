/*
 * Serializable data holder for one chat team. It holds the team id as text, a user id and an owner
 * account id, member and limit counts, a mute flag, the name, cover, intro and petname, and the
 * member list.
 */
package com.kk.trip.modle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A chat team with its members.
 */
public class TeamInfo implements Serializable {

    private String teamId;
    private int userId;
    /**
     * members and maxMembers are separate ints, and nothing checks that one stays at or under the
     * other.
     */
    private int members;
    private int maxMembers;
    /**
     * isMute is returned as the raw int, not as a boolean.
     */
    private int isMute;
    private String name;
    private String cover;
    private String intro;
    private String petname;
    private String ownerAccid;
    /**
     * The list is stored by reference. getMemberList and setMemberList hand over the same List
     * object, so changing that list elsewhere also changes this team.
     */
    private List<MemberInfo> memberList;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getMembers() {
        return members;
    }

    public void setMembers(int members) {
        this.members = members;
    }

    public int getMaxMembers() {
        return maxMembers;
    }

    public void setMaxMembers(int maxMembers) {
        this.maxMembers = maxMembers;
    }

    public int getIsMute() {
        return isMute;
    }

    public void setIsMute(int isMute) {
        this.isMute = isMute;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPetname() {
        return petname;
    }

    public void setPetname(String petname) {
        this.petname = petname;
    }

    public String getOwnerAccid() {
        return ownerAccid;
    }

    public void setOwnerAccid(String ownerAccid) {
        this.ownerAccid = ownerAccid;
    }

    public List<MemberInfo> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<MemberInfo> memberList) {
        this.memberList = memberList;
    }
}

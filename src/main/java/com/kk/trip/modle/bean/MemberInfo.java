/*
 * Serializable member record holding an account id, user id, petname, picture and an int type. The
 * no-argument constructor leaves type at 0, and the other constructor sets only type, leaving the
 * rest null or 0 until set.
 */
package com.kk.trip.modle.bean;

import java.io.Serializable;

public class MemberInfo implements Serializable{
    private String neteaseAccid;
    private int userId;
    private String petname;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Declared after its accessors; the initializer gives 0 whenever the constructor does not set
     * it.
     */
    private int type = 0;


    private String pic;

    public MemberInfo() {
    }

    public MemberInfo(int type) {
        this.type = type;
    }

    public String getNeteaseAccid() {
        return neteaseAccid;
    }

    public void setNeteaseAccid(String neteaseAccid) {
        this.neteaseAccid = neteaseAccid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPetname() {
        return petname;
    }

    public void setPetname(String petname) {
        this.petname = petname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}

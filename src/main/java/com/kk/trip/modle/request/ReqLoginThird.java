/*
 * Gathers the profile of a temporary or third-party user, namely name, nickname, sex, age, avatar,
 * vip value, tag, source, userType and test flag, into one BaseReq request.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqLoginThird extends BaseReq {

 //   临时用户
    private String username;
//            用户昵称
    private String petname;
//            性别
    private int sex;
//            年龄  0-100岁
    private int age;
//            用户头像地址
    private String pic;
//            用户类型
    private int vip;
//            用户标签
    private String tag;
//            用户来源
    private String source;
//            根据实际需要 区分固定值
    private String userType;
//            是否测试 0:是 1:否
    private int userState;

    /**
     * Takes the ten values in field order and stores them without checks, so an age outside the
     * commented 0-100 range or a userState other than 0 or 1 passes through.
     */
    public ReqLoginThird(String username, String petname, int sex, int age, String pic, int vip, String tag, String source, String userType, int userState) {
        this.username = username;
        this.petname = petname;
        this.sex = sex;
        this.age = age;
        this.pic = pic;
        this.vip = vip;
        this.tag = tag;
        this.source = source;
        this.userType = userType;
        this.userState = userState;
    }
}

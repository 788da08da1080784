/*
 * Account and profile data for one user, serving as the stored login record and as a profile
 * carried by other beans such as VideoList. Only fields marked @DatabaseField become columns of
 * the table that AccoundDao keeps. tag, isFollow, vip, isRegister, the money and bind flags and
 * check live only in memory. Helper methods build login requests from the stored credentials, and
 * hihn and getUserInfo copy chosen fields in from another instance.
 */
package com.kk.trip.modle.bean;

import com.j256.ormlite.field.DatabaseField;
import com.kk.trip.modle.request.ReqHihnLogin;
import com.kk.trip.net.MsgBody;
import com.kk.trip.util.Util;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.Serializable;

/**
 * 用户帐户信息
 */
public final class UserInfo implements Serializable {

    /**
     * 数据库id主键
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * 允许注册
     */
    private int isRegister;

    /**
     * Login name; getLoginBody and isAvailableAccount both treat a blank value as no account.
     */
    @DatabaseField
    private String username;

    /**
     * 性别
     */
    @DatabaseField
    private int sex;

    /**
     * 等级
     */
    @DatabaseField
    private int level;

    @DatabaseField
    private String petname;

    /**
     * Needed together with neteaseToken by get163LoginBody; if either one is blank, no login info
     * is built.
     */
    @DatabaseField
    private String neteaseAccid;

    @DatabaseField
    private String neteaseToken;

    /**
     * 用户ID
     */
    @DatabaseField
    private int userId;

    /**
     * Stored, and copied by hihn, but getUserInfo leaves it unchanged.
     */
    @DatabaseField
    private int msgAlert;

    /**
     * 用户头像
     */
    @DatabaseField
    private String pic;

    /**
     * 直播提醒
     */
    @DatabaseField
    private int liveAlert;

    /**
     * 用户个人签名
     */
    @DatabaseField
    private String signature;

    /**
     * 关注总数
     */
    @DatabaseField
    private int follows;

    /**
     * 钱币
     */
    @DatabaseField
    private int coins;

    /**
     * 标签
     */
    private String tag;

    /**
     * 粉丝总数
     */
    @DatabaseField
    private int fans;

    /**
     * 是否关注
     */
    private int isFollow;

    /**
     * Not a stored column, so a UserInfo read back from the database has vip 0 and isVip false
     * until getUserInfo copies in a value.
     */
    private int vip;

    /**
     * Money and chat fields from the server: the bind flags are 0 when not bound, isBlacklist
     * and isMute are 1 when on. None of them is stored.
     */
    private int diamonds;

    private String availableMoney;

    private int isBindPhone;

    private int isBindWechat;

    private int isBindName;

    private int isBlacklist;

    private int isMute;

    /**
     * Selection mark of an invite list row; local only.
     */
    private boolean check;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Any nonzero value counts: 1 or 2 give true, and only 0 gives false.
     */
    public boolean isVip() {
        return vip == 0 ? false : true;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getVip() {
        return vip;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public String getAvailableMoney() {
        return availableMoney;
    }

    public void setAvailableMoney(String availableMoney) {
        this.availableMoney = availableMoney;
    }

    public int getIsBindPhone() {
        return isBindPhone;
    }

    public void setIsBindPhone(int isBindPhone) {
        this.isBindPhone = isBindPhone;
    }

    public int getIsBindWechat() {
        return isBindWechat;
    }

    public void setIsBindWechat(int isBindWechat) {
        this.isBindWechat = isBindWechat;
    }

    public int getIsBindName() {
        return isBindName;
    }

    public void setIsBindName(int isBindName) {
        this.isBindName = isBindName;
    }

    public int getIsBlacklist() {
        return isBlacklist;
    }

    public void setIsBlacklist(int isBlacklist) {
        this.isBlacklist = isBlacklist;
    }

    public int getIsMute() {
        return isMute;
    }

    public void setIsMute(int isMute) {
        this.isMute = isMute;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getIsRegister() {
        return isRegister;
    }

    public void setIsRegister(int isRegister) {
        this.isRegister = isRegister;
    }

    /**
     * Returns null for a blank username, so a caller can skip the request; otherwise it wraps a
     * ReqHihnLogin for the username in a MsgBody with the fixed code 105.
     */
    public MsgBody getLoginBody() {
        return Util.isBlank(username) ? null : new MsgBody(105,
                new ReqHihnLogin(username));
    }

    // 网易云登入
    public LoginInfo get163LoginBody() {
        // Null unless both the account id and the token are non-blank; otherwise a NetEase NIM
        // LoginInfo is built from the two stored strings.
        return (Util.isBlank(neteaseAccid) || Util.isBlank(neteaseToken)) ? null
                : new LoginInfo(neteaseAccid, neteaseToken);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Needs a positive userId as well as a non-blank username; the blank UserInfo that AccoundDao
     * returns for an empty table fails on both.
     */
    public boolean isAvailableAccount() {
        return userId > 0 && Util.isNotBlank(getUsername());
    }

    public String getNeteaseAccid() {
        return neteaseAccid;
    }

    public void setNeteaseAccid(String neteaseAccid) {
        this.neteaseAccid = neteaseAccid;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getPetname() {
        return petname;
    }

    public void setPetname(String petname) {
        this.petname = petname;
    }

    public String getNeteaseToken() {
        return neteaseToken;
    }

    public void setNeteaseToken(String neteaseToken) {
        this.neteaseToken = neteaseToken;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getMsgAlert() {
        return msgAlert;
    }

    public void setMsgAlert(int msgAlert) {
        this.msgAlert = msgAlert;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getLiveAlert() {
        return liveAlert;
    }

    public void setLiveAlert(int liveAlert) {
        this.liveAlert = liveAlert;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getFollows() {
        return follows;
    }

    public void setFollows(int follows) {
        this.follows = follows;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    /**
     * Not a column, so a UserInfo loaded by AccoundDao always reads 0 here.
     */
    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    /**
     * Copies sex, level, petname, userId, pic and msgAlert from item, and leaves the credentials,
     * counts and vip untouched; a null item throws NullPointerException.
     */
    public void hihn(UserInfo item) {
        this.sex = item.sex;
        this.level = item.level;
        this.petname = item.petname;
        this.userId = item.userId;
        this.pic = item.pic;
        this.msgAlert = item.msgAlert;
    }

    /**
     * Writes into this object and returns nothing: it copies follows, petname, coins, fans,
     * userId, pic, signature and vip from item. petname, userId and pic are also copied by hihn,
     * while sex, level and msgAlert are not touched here.
     */
    public void getUserInfo(UserInfo item) {
        this.follows = item.follows;
        this.petname = item.petname;
        this.coins = item.coins;
        this.fans = item.fans;
        this.userId = item.userId;
        this.pic = item.pic;
        this.signature = item.signature;
        this.vip = item.vip;
    }
}

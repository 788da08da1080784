/*
 * Holds a third-party account's profile. All eight values are set once by the constructor and,
 * with no setters, are only read afterwards. Because sex, age and vip are primitive ints they have
 * no null state, so the code that builds a ShareUser must pick a value for one it does not know.
 */
package com.kk.trip.share;

/**
 * The third-party account that a login brings back: sex 1 male, 2 female; username is the
 * platform's user id; type is the MediaType's name.
 */
public class ShareUser {

    private int sex;
    private int age;
    private String username;
    private String nickname;
    private String headUrl;
    private String type;
    private int vip;
    private String tag;

    /**
     * sex and age are adjacent ints, so passing them in swapped order still compiles; the same
     * holds for the four adjacent Strings, username through type.
     */
    public ShareUser(int sex, int age, String username, String nickname, String headUrl, String type, int vip, String tag) {
        this.sex = sex;
        this.age = age;
        this.username = username;
        this.nickname = nickname;
        this.headUrl = headUrl;
        this.type = type;
        this.vip = vip;
        this.tag = tag;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getType() {
        return type;
    }

    public int getVip() {
        return vip;
    }

    public String getTag() {
        return tag;
    }
}

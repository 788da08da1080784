// Stand-in for the Umeng analytics SDK (com.umeng.analytics.social.UMPlatformData): the social
// account data handed to MobclickAgent.onSocialEvent, which drops it.
package com.umeng.analytics.social;

public class UMPlatformData {

    public enum UMedia {
        SINA_WEIBO, TENCENT_QQ, TENCENT_QZONE, DOUBAN
    }

    public enum GENDER {
        MALE
    }

    private final UMedia media;
    private final String userId;
    private GENDER gender;
    private String weiboId;

    public UMPlatformData(UMedia media, String userId) {
        this.media = media;
        this.userId = userId;
    }

    public void setGender(GENDER gender) {
        this.gender = gender;
    }

    public void setWeiboId(String weiboId) {
        this.weiboId = weiboId;
    }
}

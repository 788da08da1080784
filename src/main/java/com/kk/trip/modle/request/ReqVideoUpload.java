/*
 * Copies the fields of a ShotResult into an upload request, changing nothing except a length cap
 * on the city. It also implements Serializable, so an instance can be used wherever a Serializable
 * value is required.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

import java.io.Serializable;

import me.ixnovik.shot.ui.ShotResult;

public class ReqVideoUpload extends BaseReq implements Serializable {

    //文图标题不是专辑标题
    private String title;
    private String url;
    //视频截图
    private String cover;
    //文图详细地址
    private String location;
    //城市
    private String city;
    //纬度
    private double latitude;
    //经度
    private double longitude;
    //类型表，7.视频，6.动态，5.照片
    private int type;
    //故事ID
    private int storyId;
    //活动ID
    private int activityId;

    public ReqVideoUpload(ShotResult shotResult) {
        this.title = shotResult.getTitle();
        this.url = shotResult.getUrl();
        this.cover = shotResult.getCover();
        this.location = shotResult.getLocation();

        // 城市最多200个字符
        this.city = shotResult.getCity();
        // Keeps only the first 200 characters, so a 250-character city keeps characters 0 to 199;
        // getCity must not return null, since length() is called on it directly.
        if (this.city.length() > 200) {
            this.city = this.city.substring(0, 200);
        }

        this.latitude = shotResult.getLatitude();
        this.longitude = shotResult.getLongitude();
        this.type = shotResult.getType();

        this.storyId = shotResult.getStoryId();
        this.activityId = shotResult.getActivityId();

    }
}

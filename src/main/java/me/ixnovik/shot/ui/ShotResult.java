package me.ixnovik.shot.ui;

import com.kk.trip.modle.bean.LocationInfo;
import com.kk.trip.net.Api;

import java.util.UUID;

/**
 * A finished video to publish, copied from the recorder when the user publishes (the activity
 * closes right after): its files, its upload key and links, title, place, story and activity.
 */
public final class ShotResult {
    private final String videoPath;
    private final String coverPath;
    private final String name;
    private final String title;
    private final String location;
    private final String city;
    private final double latitude;
    private final double longitude;
    private final int storyId;
    private final int activityId;

    public ShotResult(RecorderActivity act, String title) {
        this.videoPath = act.mVideoContext.getVideoPath();
        this.coverPath = act.mVideoContext.getCoverPath();
        this.name = UUID.randomUUID().toString().replace("-", "");
        this.title = title;
        LocationInfo place = act.mLocationInfo != null ? act.mLocationInfo : new LocationInfo();
        this.location = place.getLocation();
        this.city = place.getCity();
        this.latitude = place.getLatitude();
        this.longitude = place.getLongitude();
        this.storyId = act.mShotEffectInfo.getStoryInfo() == null ? 0
                : act.mShotEffectInfo.getStoryInfo().getStoryId();
        this.activityId = act.mToken.activityId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    /**
     * The upload key's stem: the video is stored as name.mp4, the cover as name.jpg.
     */
    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return Api.getQiniuLink(Api.type_video, name + ".mp4");
    }

    public String getCover() {
        return Api.getQiniuLink(Api.type_image, name + ".jpg");
    }

    public String getLocation() {
        return location;
    }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * 7: a video.
     */
    public int getType() {
        return 7;
    }

    public int getStoryId() {
        return storyId;
    }

    public int getActivityId() {
        return activityId;
    }
}

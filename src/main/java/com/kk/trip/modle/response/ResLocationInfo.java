/*
 * Carries one LocationInfo, a list of VideoInfo and the PageInfo for that list. All three are
 * plain references set and read with no validation or copying. The videos list and the paging info
 * are separate fields, so code that reads one must not assume the other was set; either may be
 * null.
 */
package com.kk.trip.modle.response;

import com.kk.trip.modle.bean.LocationInfo;
import com.kk.trip.modle.bean.PageInfo;
import com.kk.trip.modle.bean.VideoInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A place with one page of its videos.
 */
public class ResLocationInfo implements Serializable {

    private LocationInfo locationInfo;
    private PageInfo pageInfo;
    private List<VideoInfo> videoList;

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<VideoInfo> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VideoInfo> videoList) {
        this.videoList = videoList;
    }
}

/*
 * Holds one place: display name, address text, coordinates, city text, picture and id.
 * Constructors fill it from a list item, a video, a coordinate pair or a placeholder at 0,0.
 * setLocation copies another instance, and the setResultBean overloads copy from two search
 * response types. getLocation and getCity return a fixed placeholder name instead of a blank
 * value.
 */
package com.kk.trip.modle.bean;

import com.kk.trip.modle.response.ResSearchLocation;
import com.kk.trip.modle.response.ResSearchLocationName;
import com.kk.trip.util.Util;

import java.io.Serializable;

/**
 * 位置
 */
public class LocationInfo implements Serializable {

    //地址内容
    private String content;
    //地址名称
    private String location;
    //经度
    private double longitude;
    //纬度
    private double latitude;
    //位置信息
    private String city;
    //派啪列表图片
    private String pic;
    //id
    private int locationId;

    /**
     * Sets only the name, the picture and a zero id; city stays null, so getCity returns the
     * placeholder, and the coordinates stay 0.
     */
    public LocationInfo(LocationList item) {
        locationId = 0;
        location = item.getName();
        pic = item.getPic();
    }

    public LocationInfo(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public LocationInfo() {
        this.city = "快快星球";
        this.latitude = 0;
        this.longitude = 0;
        this.location = "快快星球";
    }

    /**
     * The video's id is stored as locationId.
     */
    public LocationInfo(VideoInfo item) {
        this.locationId = item.getVideoId();
        this.location = item.getLocation();
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLocation() {
        return Util.isBlank(location) ? "快快星球" : location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Reads through the other object's getters, so a blank city or name arrives here as the
     * placeholder; content, pic and locationId keep their old values.
     */
    public void setLocation(LocationInfo locationInfo) {
        this.city = locationInfo.getCity();
        this.latitude = locationInfo.getLatitude();
        this.longitude = locationInfo.getLongitude();
        this.location = locationInfo.getLocation();
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getCity() {
        return Util.isBlank(city) ? "快快星球" : city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Nearby-search result: vicinity becomes the city text, and a result without geometry or its
     * location throws NullPointerException.
     */
    public void setResultBean(ResSearchLocation.ResultsBean bean) {
        this.city = bean.getVicinity();
        this.latitude = bean.getGeometry().getLocation().getLat();
        this.longitude = bean.getGeometry().getLocation().getLng();
        this.location = bean.getName();
    }

    public void setResultBean(ResSearchLocationName.ResultsBean bean) {

        // Name-search result: the full formatted address is stored in city, not a city name.
        this.city = bean.getFormatted_address();
        this.latitude = bean.getGeometry().getLocation().getLat();
        this.longitude = bean.getGeometry().getLocation().getLng();
        this.location = bean.getName();
    }
}

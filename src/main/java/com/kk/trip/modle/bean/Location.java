/*
 * Immutable place value: it is set once by the constructor and read only through getters, so a
 * receiver cannot change it.
 */
package com.kk.trip.modle.bean;

import java.io.Serializable;

/**
 * A named place with its coordinates and city, handed to the map screen.
 */
public class Location implements Serializable {

    private String location;
    private double longitude;
    private double latitude;
    private String city;

    /**
     * Arguments go longitude before latitude; swapping them gives no error.
     */
    public Location(String location, double longitude, double latitude, String city) {
        this.location = location;
        this.longitude = longitude;
        this.latitude = latitude;
        this.city = city;
    }

    public String getLocation() {
        return location;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getCity() {
        return city;
    }
}

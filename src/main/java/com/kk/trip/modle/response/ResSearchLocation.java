/*
 * Mirrors the nested shape of a place-search reply: a results list whose entries each hold a
 * geometry, which holds a location with lat and lng. A coordinate is therefore reached as
 * getResults().get(i).getGeometry().getLocation().getLat(). Each link in that chain is a plain
 * reference that stays null when never set, so callers must check every step. Geometry and
 * Location are static nested classes that ResSearchLocationName also uses for its own results.
 */
package com.kk.trip.modle.response;

import java.io.Serializable;
import java.util.List;

/**
 * Nearby-search reply of the place service: each result's name, vicinity and coordinates.
 */
public class ResSearchLocation implements Serializable {

    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    /**
     * One search hit. Its geometry may be null when it was never set, so check it before reading a
     * location.
     */
    public static class ResultsBean implements Serializable {

        private String name;
        private String vicinity;
        private Geometry geometry;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getVicinity() {
            return vicinity;
        }

        public void setVicinity(String vicinity) {
            this.vicinity = vicinity;
        }

        public Geometry getGeometry() {
            return geometry;
        }

        public void setGeometry(Geometry geometry) {
            this.geometry = geometry;
        }
    }

    /**
     * ResSearchLocationName.ResultsBean uses this class too, so a change here changes the
     * coordinate shape of both replies.
     */
    public static class Geometry implements Serializable {

        private Location location;

        public Location getLocation() {
            return location;
        }

        public void setLocation(Location location) {
            this.location = location;
        }
    }

    /**
     * lat and lng are primitive doubles, so a location whose values were never set reads 0.0 for
     * each rather than null.
     */
    public static class Location implements Serializable {

        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }
}

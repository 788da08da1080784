/*
 * Has the same outer shape as ResSearchLocation, but each result carries formatted_address where
 * the nearby reply has vicinity. Every link from results to coordinates is a plain reference that
 * stays null when unset, so the chain needs a null check at each step.
 */
package com.kk.trip.modle.response;

import java.io.Serializable;
import java.util.List;

/**
 * Text-search reply of the place service: each result's name, full address and coordinates.
 */
public class ResSearchLocationName implements Serializable {

    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    public static class ResultsBean implements Serializable {

        private String name;
        private String formatted_address;
        /**
         * Typed as ResSearchLocation.Geometry, so one piece of code can read coordinates from
         * either search reply through getGeometry().getLocation().
         */
        private ResSearchLocation.Geometry geometry;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFormatted_address() {
            return formatted_address;
        }

        public void setFormatted_address(String formatted_address) {
            this.formatted_address = formatted_address;
        }

        public ResSearchLocation.Geometry getGeometry() {
            return geometry;
        }

        public void setGeometry(ResSearchLocation.Geometry geometry) {
            this.geometry = geometry;
        }
    }
}

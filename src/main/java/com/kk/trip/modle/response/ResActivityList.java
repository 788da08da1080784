/*
 * Wraps the list of ActivityInfo entries as one object. The list is stored and returned by
 * reference, and it stays null until setActivityList runs.
 */
package com.kk.trip.modle.response;

import com.kk.trip.modle.bean.ActivityInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The activity list (banner entries).
 */
public class ResActivityList implements Serializable {

    private List<ActivityInfo> activityList;

    public List<ActivityInfo> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<ActivityInfo> activityList) {
        this.activityList = activityList;
    }
}

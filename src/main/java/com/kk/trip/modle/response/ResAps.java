/*
 * Serializable holder for a single ApsBean, which stays null until set.
 */
package com.kk.trip.modle.response;

import com.kk.trip.modle.bean.ApsBean;

import java.io.Serializable;

public class ResAps implements Serializable {
    private ApsBean aps;

    public ApsBean getAps() {
        return aps;
    }

    public void setAps(ApsBean aps) {
        this.aps = aps;
    }
}

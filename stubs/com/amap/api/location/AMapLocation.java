// Stand-in for the AMap location SDK (com.amap.api.location; the served jar delivers no location
// under the host). See AMapLocationClient.java for what it reports.
package com.amap.api.location;

import android.location.Location;

/**
 * A platform location with an error code: 0 when it holds a position.
 */
public class AMapLocation extends Location {

    private int errorCode;
    private String errorInfo = "";

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}

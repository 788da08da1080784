// Stand-in for the AMap location SDK (com.amap.api.location; the served jar delivers no location
// under the host). See AMapLocationClient.java for what it reports.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}

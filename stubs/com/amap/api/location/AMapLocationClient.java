// Stand-in for the AMap location SDK (com.amap.api.location): the served jar (4.7.0) delivers no
// location under the host, even with the platform's location set. This client reports the
// platform's last known location (the newest of its providers; Device_Sensors asks GPS only) on
// the main looper, at once after startLocation() and then every interval until stopLocation().
// Without one it reports error code 1; without the location permission, error code 2.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = locate();
            handler.postDelayed(this, option.getInterval());
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        handler.removeCallbacks(report);
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : lm.getProviders(true)) {
                if (option.getLocationMode() == AMapLocationClientOption.AMapLocationMode.Device_Sensors
                        && !LocationManager.GPS_PROVIDER.equals(provider)) {
                    continue;
                }
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (newest == null || l.getTime() > newest.getTime())) {
                    newest = l;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(2, "no location permission: " + e.getMessage());
        }
        if (newest == null) {
            return new AMapLocation(1, "the platform has no last known location");
        }
        return new AMapLocation(newest);
    }
}

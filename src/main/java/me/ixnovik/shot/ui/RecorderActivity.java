/*
 * Hosts the recording screens, forwards service responses to the current fragment and looks up
 * where the device is. Once the service binds, a location client takes one successful fix, stops,
 * and sends the coordinates to a nearby search. The first result names the current place, and
 * every result becomes an entry in the list from getLocationResultBean. publishVideo passes the
 * finished shot to the writable service and closes with RESULT_OK.
 */
package me.ixnovik.shot.ui;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blue.util.mobile.json.JSONUtil;
import com.kk.trip.base.Action;
import com.kk.trip.modle.bean.LocationInfo;
import com.kk.trip.modle.response.ResSearchLocation;
import com.kk.trip.net.NetInfo;
import com.kk.trip.service.ServiceCallback;
import com.kk.trip.service.SimpleCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public final class RecorderActivity extends ShotActivity implements AMapLocationListener {
    /**
     * Place chosen for the shot, filled from mCurrLocationInfo when the nearby search answers.
     */
    public LocationInfo mLocationInfo;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Holds the coordinates from the location callback, then the name and city from the first
     * search result.
     */
    public LocationInfo mCurrLocationInfo;
    private List<LocationInfo> locationResultBean;
    public ImportLoader importLoader;

    @Override
    protected ServiceCallback getServiceCallback() {
        // Each network result goes through the base handling and then to whichever fragment is
        // current; if there is no current fragment, only the base handling runs.
        return new SimpleCallback(this, getRequestId()) {

            @Override
            public void onSucc(NetInfo netInfo) throws Exception {
                super.onSucc(netInfo);
                if (getmCurrFragment() != null) {
                    getmCurrFragment().onSucc(netInfo);
                }
            }

            @Override
            public void onFail(NetInfo netInfo) throws Exception {
                super.onFail(netInfo);
                if (getmCurrFragment() != null) {
                    getmCurrFragment().onFail(netInfo);
                }
            }

        };
    }

    @Override
    protected void onServiceBinded() {
        toGetLocation();
    }

    private AMapLocationClient mlocationClient;

    @Override
    protected void onDestroy() {
        // Stops and releases the client before super.onDestroy, and nulls the field so
        // toGetLocation will not release it a second time.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }

    public void toGetLocation() {
        // A repeat call releases the previous client first, so only one client at a time sends
        // fixes to this listener.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Ten-second interval, though onLocationChanged stops the client after the first
        // successful fix.
        mLocationOption.setInterval(10 * 1000);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
        // Both location objects are replaced on every call, which discards any place found by an
        // earlier lookup.
        mLocationInfo = new LocationInfo();
        mCurrLocationInfo = new LocationInfo();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                // Stopping here makes the lookup one-shot; a fix with an error code leaves the
                // client running at its interval.
                mlocationClient.stopLocation();
                //定位成功回调信息，设置相关消息
                mCurrLocationInfo.setLatitude(amapLocation.getLatitude());//获取纬度
                mCurrLocationInfo.setLongitude(amapLocation.getLongitude());//获取经度
                OkHttpUtils.get()//
                        .url(com.kk.trip.net.Api.url("https://api.example/map!nearbysearch.action?location=") + mCurrLocationInfo.getLatitude() + "," + mCurrLocationInfo.getLongitude())//
                        .build()
                        .execute(new StringCallback() {

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("AmapError", "nearby search error", e);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                ResSearchLocation resSearchLocation = JSONUtil.fromJson(response, ResSearchLocation.class);
                                // A new list is built on every response, so an empty or unreadable
                                // response leaves an empty list rather than the earlier results.
                                locationResultBean = new ArrayList<>();
                                if (resSearchLocation != null && resSearchLocation.getResults() != null && resSearchLocation.getResults().size() > 0) {
                                    for (int i = 0; i < resSearchLocation.getResults().size(); i++) {
                                        ResSearchLocation.ResultsBean resultsBean = (ResSearchLocation.ResultsBean) resSearchLocation.getResults().get(i);
                                        // the nearest result becomes the current location
                                        if (i == 0) {
                                            mCurrLocationInfo.setLocation(resultsBean.getName());
                                            mCurrLocationInfo.setCity(resultsBean.getVicinity());
                                            // Copies the now-named current location into
                                            // mLocationInfo.
                                            mLocationInfo.setLocation(mCurrLocationInfo);
                                        }
                                        LocationInfo locationInfo = new LocationInfo();
                                        locationInfo.setResultBean(resultsBean);
                                        locationResultBean.add(locationInfo);
                                    }
                                }
                            }
                        });
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
            }
        }
    }


    /**
     * When the token is 3, the file at the draft's path is deleted before publishing; topublish is
     * set before finish(), so it is already true when the activity ends.
     */
    final void publishVideo(String title) {
        switch (mToken.token) {
            case 3:
                File from = new File(mDraft.getFilepath());
                from.delete();
                break;
        }
        Action.save_shot_used(this);
        getServiceWritable().publishVideo(new ShotResult(this, title));
        topublish = true;
        setResult(RESULT_OK);
        finish();
    }

    public List<LocationInfo> getLocationResultBean() {
        // Creates an empty list on first use, so callers get a list rather than null even before
        // the nearby search answers.
        if (locationResultBean == null) {
            locationResultBean = new ArrayList<>();
        }
        return locationResultBean;
    }

}

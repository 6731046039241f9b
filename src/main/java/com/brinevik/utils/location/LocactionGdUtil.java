/*
 * Wraps one AMap location client in a lazily created singleton. initLocation sets up a single
 * high-accuracy fix that includes the address, then starts it. The client calls back
 * onLocationChanged, which stores the coordinates, city and province when the fix succeeds and
 * then passes the error code to the registered listener. The getters return the last stored
 * values, which stay 0 and null until a fix succeeds. getCityVal returns a city given to
 * setChooseCity ahead of the located one.
 */
package com.brinevik.utils.location;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德定位：一次定位，保存经纬度、省市；用户在城市选择里选过的城市优先于定位的城市。
 */
public class LocactionGdUtil implements ILocation, AMapLocationListener {

    private static LocactionGdUtil instance;

    private final AMapLocationClient mLocationClient;
    private LocListener mLocationListener;
    private Double latitude = 0d;
    private Double longitude = 0d;
    private String city;
    private String province;
    private String chooseCity;

    private LocactionGdUtil(Context context) {
        // The client is built on the application context rather than the caller's, because the
        // singleton keeps it for the life of the process.
        mLocationClient = new AMapLocationClient(context.getApplicationContext());
        mLocationClient.setLocationListener(this);
    }

    /**
     * The first call must pass a context, since context[0] is read then. Later calls ignore any
     * argument and return the existing instance.
     */
    public static synchronized LocactionGdUtil getInstance(Context... context) {
        if (instance == null) {
            instance = new LocactionGdUtil(context[0]);
        }
        return instance;
    }

    @Override
    public void initLocation() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        option.setOnceLocation(true);
        mLocationClient.setLocationOption(option);
        startLocation();
    }

    @Override
    public void setLocationListener(LocListener mLocationListener) {
        this.mLocationListener = mLocationListener;
        // Registering a listener also starts a location run, so the new listener gets a callback
        // without a separate startLocation call.
        startLocation();
    }

    @Override
    public void startLocation() {
        mLocationClient.startLocation();
    }

    @Override
    public void stopLocaiton() {
        mLocationClient.stopLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // On a null location or an error code, the fields keep the previous successful fix, or
        // their initial 0 and null.
        if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            city = location.getCity();
            province = location.getProvince();
        }
        if (mLocationListener != null) {
            // The listener gets -1 for a null location and otherwise the AMap error code, which it
            // is also given on success.
            mLocationListener.onLocation(location == null ? -1 : location.getErrorCode());
        }
    }

    @Override
    public Double getLatitude() {
        return latitude;
    }

    @Override
    public Double getLongitude() {
        return longitude;
    }

    @Override
    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    /**
     * 用户选择的城市
     */
    public void setChooseCity(String chooseCity) {
        this.chooseCity = chooseCity;
    }

    /**
     * 显示的城市：选择过的城市，否则定位的城市
     */
    public String getCityVal() {
        if (!TextUtils.isEmpty(chooseCity)) {
            return chooseCity;
        }
        // Never returns null: the result is empty when no city was chosen and none was located.
        return city == null ? "" : city;
    }
}

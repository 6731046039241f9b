// Stand-in for the AMap location SDK's options.
package com.amap.api.location;

public class AMapLocationClientOption implements Cloneable {

    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean needAddress = true;
    private boolean onceLocation;
    private boolean mockEnable;
    private boolean locationCacheEnable = true;
    private long interval = 2000;
    private long httpTimeOut = 30000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { locationMode = mode; return this; }
    public AMapLocationMode getLocationMode() { return locationMode; }
    public AMapLocationClientOption setNeedAddress(boolean v) { needAddress = v; return this; }
    public boolean isNeedAddress() { return needAddress; }
    public AMapLocationClientOption setOnceLocation(boolean v) { onceLocation = v; return this; }
    public boolean isOnceLocation() { return onceLocation; }
    public AMapLocationClientOption setMockEnable(boolean v) { mockEnable = v; return this; }
    public boolean isMockEnable() { return mockEnable; }
    public AMapLocationClientOption setLocationCacheEnable(boolean v) { locationCacheEnable = v; return this; }
    public boolean isLocationCacheEnable() { return locationCacheEnable; }
    public AMapLocationClientOption setInterval(long v) { interval = v; return this; }
    public long getInterval() { return interval; }
    public AMapLocationClientOption setHttpTimeOut(long v) { httpTimeOut = v; return this; }
    public long getHttpTimeOut() { return httpTimeOut; }

    @Override
    public AMapLocationClientOption clone() {
        try {
            return (AMapLocationClientOption) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}

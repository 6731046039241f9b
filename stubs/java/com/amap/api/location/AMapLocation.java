// Stand-in for the AMap location SDK's fix: a platform Location plus AMap's error code and the
// address parts (from the platform Geocoder where it has them).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 13;
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_WIFI = 5;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private int locationType;
    private String country = "", province = "", city = "", cityCode = "", district = "", adCode = "",
            street = "", address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
        locationType = "gps".equals(location.getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_WIFI;
    }

    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public void setErrorInfo(String errorInfo) { this.errorInfo = errorInfo; }
    public int getLocationType() { return locationType; }
    public void setLocationType(int locationType) { this.locationType = locationType; }
    public String getCountry() { return country; }
    public void setCountry(String v) { country = v == null ? "" : v; }
    public String getProvince() { return province; }
    public void setProvince(String v) { province = v == null ? "" : v; }
    public String getCity() { return city; }
    public void setCity(String v) { city = v == null ? "" : v; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String v) { cityCode = v == null ? "" : v; }
    public String getDistrict() { return district; }
    public void setDistrict(String v) { district = v == null ? "" : v; }
    public String getAdCode() { return adCode; }
    public void setAdCode(String v) { adCode = v == null ? "" : v; }
    public String getStreet() { return street; }
    public void setStreet(String v) { street = v == null ? "" : v; }
    public String getAddress() { return address; }
    public void setAddress(String v) { address = v == null ? "" : v; }
}

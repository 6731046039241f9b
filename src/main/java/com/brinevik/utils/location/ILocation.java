package com.brinevik.utils.location;

/**
 * Coordinates are boxed Doubles and may be null, and unboxing a null throws.
 */
public interface ILocation {

    /**
     * Set up the positioning Listener.
     */
    void setLocationListener(LocListener mLocationListener);

    /**
     * 开始定位
     */
    void startLocation();

    /**
     * stop positioning
     */
    void stopLocaiton();

    /**
     * get latitude
     */
    Double getLatitude();

    /**
     * get longitude
     */
    Double getLongitude();

    /**
     * get city name
     */
    String getCity();

    void initLocation();

}

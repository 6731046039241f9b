/*
 * Holds a location result. Latitude and longitude are fixed at construction, and the address parts
 * (province, city, city code, district, street, street number) are filled in later through
 * setters. Being Serializable, it can be put into an Intent or Bundle.
 */
package com.solvetec.froadsqbk.base.libs.models;

import java.io.Serializable;

/**
 * 定位结果（纬度、经度）。
 */
public class GpsPoint implements Serializable {
    /**
     * Final, so a point's coordinates never change; a new position needs a new GpsPoint.
     */
    private final double latitude;
    private final double longitude;
    /**
     * Every address field starts null, so readers must handle a point that has coordinates but no
     * address yet.
     */
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String street;
    private String streetNumber;

    public GpsPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }
}

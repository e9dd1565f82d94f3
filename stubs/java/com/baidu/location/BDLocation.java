/* Stand-in for the Baidu location SDK's BDLocation: one position fix with its address. */
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;
    float radius;
    String city;
    String cityCode;
    String district;
    String street;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}

package com.baidu.location;

import java.util.List;

/**
 * Stand-in for the location SDK (not served): one reported position.
 */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String city;
    private final List<Poi> poiList;

    public BDLocation(double latitude, double longitude, String city, List<Poi> poiList) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.poiList = poiList;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}

/*
 * Plain serialisable holder for one located place: the administrative names plus the coordinates
 * they were resolved from. toString prints only the three names.
 */
package com.iflytek.ringdiyclient.common.location;

import java.io.Serializable;

/**
 * 定位得到的省、市、区与经纬度
 */
public class LocationCityInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String province;
    public String city;
    public String district;
    public double latitude;
    public double longitude;

    @Override
    public String toString() {
        return "LocationCityInfo{" + province + "," + city + "," + district + "}";
    }
}

/*
 * Serializable value holder for the country code, province and city that LocationManager reads
 * from a Geocoder Address; any field may be null.
 */
package com.iflytek.corebusiness.helper.location;

import java.io.Serializable;

/**
 * 用户所在地（请求基础参数里的国家、省、市）
 */
public class Location implements Serializable {

    private static final long serialVersionUID = 1L;

    public String countrycode;
    public String province;
    public String city;

    public Location(String countrycode, String province, String city) {
        this.countrycode = countrycode;
        this.province = province;
        this.city = city;
    }
}

/*
 * getLocation resolves the location lazily through the application context stored in AppConfig and
 * keeps the first non-null result in a volatile field; a null result is not kept, so every later
 * call tries again. locate needs the coarse location permission and a Geocoder, uses the network
 * provider's last known fix without asking for a new one, and reverse-geocodes it into one
 * Address.
 */
package com.iflytek.corebusiness.helper.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;

import com.iflytek.corebusiness.config.AppConfig;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 用户所在地：有粗略定位权限时，用系统最近一次的网络定位反查省市；查到后在本次运行内复用
 */
public class LocationManager {

    private static final LocationManager sInstance = new LocationManager();

    private volatile Location mLocation;

    private LocationManager() {
    }

    public static LocationManager getInstance() {
        return sInstance;
    }

    /**
     * @return 所在地，还不知道时为null
     */
    public Location getLocation() {
        if (mLocation == null && AppConfig.mApplictaionContext != null) {
            // Geocoder lookups block and may use the network, so the first successful call can
            // hold up the caller for a while.
            mLocation = locate(AppConfig.mApplictaionContext);
        }
        return mLocation;
    }

    @SuppressLint("MissingPermission")
    private static Location locate(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED || !Geocoder.isPresent()) {
            return null;
        }
        android.location.LocationManager lm =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        android.location.Location last = lm.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
        if (last == null) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.CHINA)
                    .getFromLocation(last.getLatitude(), last.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            return new Location(address.getCountryCode(), address.getAdminArea(), address.getLocality());
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}

/*
 * Finds the newest last-known position across the network, GPS and passive providers, and turns it
 * into province, city and district with the platform Geocoder. init checks availability on the
 * calling thread, while startLocation hands the lookup to this HandlerThread's looper. Both post
 * their result to the main thread, where listener receives it only if no later startLocation or
 * stopLocation has changed mGeneration. No fresh location updates are requested, so a device with
 * no last-known position fails at once.
 */
package com.iflytek.ringdiyclient.common.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 基于系统LocationManager与Geocoder的定位：取各定位源最近一次的位置，反查出省、市、区。
 * 需要先start()启动工作线程。
 */
public class LocationClient extends LocationHelper {

    /** init：有可用的定位源 */
    public static final int CODE_READY = 0;
    /** 定位并反查城市成功 */
    public static final int CODE_LOCATED = 1;
    /** init：没有可用的定位源或没有定位权限 */
    public static final int CODE_UNAVAILABLE = -1;
    /** 定位或反查失败 */
    public static final int CODE_FAILED = -2;

    /**
     * The newest fix wins whatever the order; on equal timestamps the provider earlier in this
     * list is kept.
     */
    private static final String[] PROVIDERS = {
            LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER
    };

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily and then kept. If it is first made before start(), getLooper() returns null
     * and the handler stays bound to the main looper, so lookups and the blocking Geocoder call
     * would run on the UI thread.
     */
    private Handler mWorkHandler;
    /** 每次startLocation/stopLocation加一，过期的定位结果不再回调 */
    private volatile int mGeneration = 0;

    public LocationClient() {
        super("LocationClient");
    }

    private synchronized Handler getWorkHandler() {
        if (mWorkHandler == null) {
            Looper looper = getLooper();
            mWorkHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
        }
        return mWorkHandler;
    }

    /**
     * 检查定位源，结果以CODE_READY或CODE_UNAVAILABLE回调
     */
    public void init(Context context) {
        final int code = findLastLocation(context) != null || hasEnabledProvider(context) ? CODE_READY
                : CODE_UNAVAILABLE;
        // Tagged with the current generation, so a start or stop that happens before the main
        // thread runs it suppresses this status.
        notifyResult(null, code, mGeneration);
    }

    public void requestLocation(Context context) {
        startLocation(context);
    }

    @Override
    public void startLocation(Context context) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Capturing the new generation lets notifyResult drop this result if another start or a
        // stop comes first: start makes 1, stop makes 2, and the result tagged 1 is then
        // discarded.
        final int generation = ++mGeneration;
        getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                LocationCityInfo info = locate(app);
                notifyResult(info, info != null ? CODE_LOCATED : CODE_FAILED, generation);
            }
        });
    }

    @Override
    public void stopLocation(Context context) {
        // Nothing is cancelled; raising the generation only makes any in-flight result stale.
        mGeneration++;
    }

    private void notifyResult(final LocationCityInfo info, final int code, final int generation) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                LocationListener l = listener;
                // The listener and the generation are both read on the main thread when the
                // message runs, not when it was posted.
                if (l != null && generation == mGeneration) {
                    l.onLocationResult(info, code);
                }
            }
        });
    }

    private static boolean hasEnabledProvider(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        for (String p : PROVIDERS) {
            try {
                if (lm.isProviderEnabled(p)) {
                    return true;
                }
            } catch (RuntimeException e) {
                // 该定位源不存在
            }
        }
        return false;
    }

    private static Location findLastLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location best = null;
        for (String p : PROVIDERS) {
            try {
                Location l = lm.getLastKnownLocation(p);
                // Keeps the fix with the latest timestamp; a provider with no fix returns null and
                // is skipped.
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException e) {
                // SecurityException is caught ahead of the general RuntimeException, so a missing
                // permission aborts the whole search instead of skipping one provider.
                return null;
            } catch (RuntimeException e) {
                // 该定位源不存在
            }
        }
        return best;
    }

    private static LocationCityInfo locate(Context context) {
        Location location = findLastLocation(context);
        // Geocoder.isPresent is false when the platform has no geocoding backend, which also
        // counts as a failure.
        if (location == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            // Locale.CHINA asks for names in Chinese, and only one address is requested.
            List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(),
                    location.getLongitude(), 1);
            if (list == null || list.isEmpty()) {
                return null;
            }
            Address a = list.get(0);
            LocationCityInfo info = new LocationCityInfo();
            info.province = a.getAdminArea();
            // Falls back to the sub-admin area when the address carries no locality.
            info.city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
            info.district = a.getSubLocality();
            info.latitude = location.getLatitude();
            info.longitude = location.getLongitude();
            return info;
        } catch (IOException e) {
            // Network or service errors from getFromLocation end as a null result, which
            // startLocation reports as CODE_FAILED.
            return null;
        } catch (IllegalArgumentException e) {
            // Thrown for an out-of-range latitude or longitude; also reported as a failure.
            return null;
        }
    }
}

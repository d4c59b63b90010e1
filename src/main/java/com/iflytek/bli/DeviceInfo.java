/*
 * Holds process-wide device and app identity in a lazily created singleton. init fills the public
 * fields from the context, the Build properties and the telephony service, and stores two provider
 * objects. It does this once, or again when reset is true. Most getters delegate to those
 * providers and return null, or "2G" for the network type, until init has run with non-null
 * arguments. getPlatformName reads the manufacturer back out of the description string that init
 * builds. Call init before reading the fields or calling getSubscriberId2.
 */
package com.iflytek.bli;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.iflytek.config.AppConfig;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.StringUtils;

import java.lang.reflect.Field;
import java.util.UUID;

public final class DeviceInfo {

    private static DeviceInfo instance;
    public String deviceDescription;
    public String osType;
    public String clientVersion;
    public String appChannel;
    public String userAgent;
    public String imei;
    public String sdkVersion;
    public String uuid = null;
    private String subscriberId;    // IMSI
    private Context context;

    private boolean initialized = false;
    private InfoProvider infoProvider;
    private NetworkTypeProvider networkProvider;

    private DeviceInfo() {
        initialized = false;
    }

    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }

        return instance;
    }

    /**
     * Reads a public static Build field by name through reflection; for example, "MODEL" gives
     * Build.MODEL. Field.get ignores the Build instance for static fields. A missing field, a null
     * value or any other failure returns "".
     */
    private static String getBuildProperty(String key) {

        String value = "";
        try {
            Field f = Build.class.getField(key);
            Build b = new Build();
            if (f != null) {
                value = f.get(b).toString();
            }
        } catch (Exception e) {
        }

        return value;
    }

    /**
     * Logs and returns null until init has stored a provider.
     */
    public final String getAppId() {
        if (infoProvider == null) {
            LogUtils.log("ZHAOMING", "------ 出错了 ------");
            return null;
        }
        return infoProvider.getAppId();
    }

    public final void init(Context c, InfoProvider infoProvider, NetworkTypeProvider networkProvider,
                           boolean reset) {

        // A second call without reset does nothing, even when its arguments differ.
        if (!initialized || reset) {
            // If any argument is null, nothing is stored and initialized stays false, so a later
            // call can still try.
            if (c != null && infoProvider != null && networkProvider != null) {
                context = c;
                // A new random id is made on every successful init, so a reset also changes it.
                uuid = UUID.randomUUID().toString();

                this.infoProvider = infoProvider;
                this.networkProvider = networkProvider;
                this.initialized = true;

                String os = "ANDROID";
                TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);

                // From Android 10 on, an app that is not privileged may not read these.
                try {
                    this.subscriberId = tm.getSubscriberId();
                    this.imei = tm.getDeviceId();
                } catch (SecurityException e) {
                    // If the IMSI read succeeds but the device id read throws, subscriberId is
                    // updated and imei keeps its earlier value (null on the first init).
                    LogUtils.log("DeviceInfo", "no phone identity: " + e);
                }

                osType = "Android";

                // Four parts joined by "|", with the OS tag and release run together: for example
                // "M|X1|P1|ANDROID10".
                String deviceInfo = getBuildProperty("MANUFACTURER") + "|" + getBuildProperty("MODEL") +
                        "|" + getBuildProperty("PRODUCT") + "|" + os + Build.VERSION.RELEASE;
                deviceDescription = deviceInfo;

                // Overrides osType when the model starts with "oms" in any letter case.
                if (getBuildProperty("MODEL").toLowerCase().startsWith("oms")) {
                    osType = "oms";

                }

                String pkg = c.getPackageName();
                // The channel code follows the package name suffix; any other package falls back
                // to "kyls".
                if (pkg.endsWith(".phonerings")) {
                    appChannel = "sjls_a";
                } else if (pkg.endsWith(".ringbooks")) {
                    appChannel = "lsdq_a";
                } else {
                    appChannel = "kyls";
                }
            }
        }
    }

    /** The app's version name (as the build settings give it). */
    public final String getVersionName() {
        return AppConfig.getVersionName();
    }

    public final String getChannelId() {
        return (infoProvider != null) ? infoProvider.getChannelId() : null;
    }

    public final String getNetworkType() {
        return (networkProvider != null) ? networkProvider.getNetworkTypeName() : "2G";
    }

    public final String getDeviceId() {
        return (infoProvider != null) ? infoProvider.getDeviceId() : null;
    }

    /**
     * Re-reads the IMSI live only on model XT800, which needs the context stored by init. Every
     * other model gets the value cached at init.
     */
    public final String getSubscriberId2() {
        if (Build.MODEL.equalsIgnoreCase("XT800")) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            subscriberId = tm.getSubscriberId();
        }
        return subscriberId;
    }

    public final String getAppKey() {
        return (infoProvider != null) ? infoProvider.getAppKey() : null;
    }

    /**
     * Returns the first "|" field of deviceDescription when there are at least two fields and the
     * first is not blank; otherwise it returns "Android". For example, "M|X1|P1|ANDROID10" gives
     * "M", while "|X1|P1|ANDROID10" or a null description before init gives "Android". The regex
     * "[|]" is needed because a bare "|" means alternation.
     */
    public final static String getPlatformName() {
        String platform = "Android";

        DeviceInfo di = DeviceInfo.getInstance();
        String deviceDescription = di.deviceDescription;

        if (StringUtils.isNotBlank((CharSequence) deviceDescription)) {
            String[] fields = deviceDescription.split("[|]");
            if (fields != null && fields.length >= 2) {
                if (StringUtils.isNotBlank((CharSequence) fields[0])) {
                    platform = fields[0];
                }
            }
        }

        return platform;
    }

    public final String getMacAddress() {
        return (infoProvider != null) ? infoProvider.getMacAddress() : null;
    }

    public final String getAndroidId() {
        return (infoProvider != null) ? infoProvider.getAndroidId() : null;
    }

    public final String getOaid() {
        return (infoProvider != null) ? infoProvider.getOaid() : null;
    }

    /**
     * Supplies the name that getNetworkType returns; init keeps a single instance.
     */
    public static interface NetworkTypeProvider {
        String getNetworkTypeName();
    }

    /**
     * Supplies the identifiers the getters pass through unchanged; init keeps a single instance.
     */
    public static interface InfoProvider {
        String getAppKey();

        String getDeviceId();

        String getMacAddress();

        String getAppId();

        String getAndroidId();

        String getOaid();

        String getChannelId();
    }
}

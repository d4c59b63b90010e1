/*
 * Builds the common parameter block sent with v5 requests, capturing device and account details
 * when it is constructed. Most fields take their values from the DeviceInfo singleton as field
 * initialisers, and mac comes from MyApplication. The constructor then adds account, province and
 * push-channel values from the SDK config and a cached account, when those are available. Each new
 * instance reads these sources again, so its values match their state at creation.
 */
package com.iflytek.http.protocol.v5;

import com.iflytek.bli.DeviceInfo;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.push.BaiduUserInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;

public class base implements Serializable
{
    /**
     * Field initialisers run before the constructor body, so every device field is already set
     * when the config lookups below start. Each value is read once, at construction, and is not
     * refreshed later.
     */
    public String appid = DeviceInfo.getInstance().getAppId();
    public String uid = DeviceInfo.getInstance().getMacAddress();
    public String imsi = DeviceInfo.getInstance().getSubscriberId2();
    public String imei = DeviceInfo.getInstance().imei;
    public String sid = DeviceInfo.getInstance().uuid;
    public String caller = DeviceInfo.getInstance().getAppKey();
    public String apn = DeviceInfo.getInstance().getChannelId();
    public String nettype = DeviceInfo.getInstance().getNetworkType();
    public String protocolver = DeviceInfo.getInstance().getOaid();
    public String osid = DeviceInfo.getInstance().osType;
    public String ua = DeviceInfo.getInstance().deviceDescription;
    public String version = DeviceInfo.getInstance().getDeviceId();
    public String longitude = DeviceInfo.getInstance().clientVersion;
    public String latitude = DeviceInfo.getInstance().userAgent;
    public String appcode = DeviceInfo.getInstance().appChannel;
    public String userid = DeviceInfo.getInstance().getAndroidId();
    public String acc;
    public String act; //账号类型
    public int pt;
    public String puid;
    public String pcnid;
    public String mac = MyApplication.getInstance().getMacAddress(); //mac
    public String pn; //省份编码

    public base()
    {
        final ConfigInfo info = SdkManager.getInstance().getConfigInfo();
        // Without a config, acc, act and pn stay null and pt stays 0.
        if (info != null)
        {
            final AccountInfo accountInfo = info.getAccountInfo();
            if (accountInfo != null)
            {
                acc = accountInfo.mAccount;
                act = accountInfo.mAccType;
                pt = accountInfo.mOptType;
            }
            final String callerProvince = info.getCallerProvince();
            // A blank province is ignored, so pn stays null instead of holding an empty or
            // whitespace value.
            if (StringUtils.isNotBlank(callerProvince))
            {
                pn = callerProvince;
            }
        }
        final BaiduUserInfo userinfo = CacheForEverHelper.getBaiduAccount();
        // With no cached account, puid and pcnid stay null.
        if (userinfo != null)
        {
            puid = userinfo.mBaiduUserID;
            pcnid = userinfo.mBaiduChannelID;
        }
    }
}

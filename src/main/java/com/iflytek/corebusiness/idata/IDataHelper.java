/*
 * Wraps the iFlytek IFlyCollector analytics SDK in static calls. initIData configures the
 * collector, and every other method returns at once when AppConfig.STATS_SDK_VALID is false.
 * onEvent derives a module ID from the event ID and adds logged-in user attributes to the event
 * map. onRingEvent adds ring fields and then delegates to onEvent, while bindUser and unBindUser
 * attach or detach the user identity, and the page and timed-event methods forward tags and IDs.
 */
package com.iflytek.corebusiness.idata;

import android.app.Application;
import android.text.TextUtils;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.idata.IFlyCollector;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.logprinter.Logger;

import java.util.HashMap;
import java.util.Map;

public class IDataHelper {
    public static final String TAG = "IDataHelper";

    /**
     * Turns on automatic page tracking, turns off block, uncaught-exception and native-crash
     * catching, caps the cache size at 3, and sets debug logging from the flag.
     */
    public static void initIData(Application application, String channel, boolean isOpenDebugLog) {
        IFlyCollector.Config config = new IFlyCollector.Config();
        config.setAppId("YOUR_IDATA_APP_ID");
        config.setAutoPage(true);
        config.setChannel(channel);
        config.setCatchBlock(false);
        config.setCatchUncaughtException(false);
        config.setCatchNativeCrash(false);
        config.setMaxCacheSize(3);
        IFlyCollector.init(application, config);
        IFlyCollector.setDebugMode(isOpenDebugLog);
        // 在使用之前设置项目下载好的在线配置参数的监听器
        IFlyCollector.updateCustomConfig(map -> {
            if (map != null) {
                Logger.log().d(TAG, "online config " + map.toString());
            }
        });
    }

    /**
     * A non-empty eventId must contain "_", because indexOf returns -1 otherwise and substring(0,
     * -1) throws StringIndexOutOfBoundsException. A caller's non-null map is modified in place.
     */
    public static void onEvent(String eventId, Map<String, String> udMap) {
        if (!AppConfig.STATS_SDK_VALID) {
            return;
        }
        IFlyCollector.EventInfo eventInfo = new IFlyCollector.EventInfo(eventId);
        if (StringUtil.isNotEmpty(eventId)) {
            // 设置模块的id
            // eg:A001_0001  指点这个事件属于A001模块
            eventInfo.setModuleId(eventId.substring(0, eventId.indexOf(IDataConstants.MODULE_SPLITE)));
        }
        // A null map is replaced so that user fields can still be added.
        if (udMap == null) {
            udMap = new HashMap<>();
        }
        // 记录登入的用户信息
        if (UserMgr.getInstance().isLogin() == true && UserMgr.getInstance().getUser() != null) {
            udMap.put("userid", UserMgr.getInstance().getUsId());
            udMap.put("isringvip", UserBizInfo.getInstance().isDiyUser() ? "1" : "0");
            udMap.put("ismvvip", UserBizInfo.getInstance().isMVVip() ? "1" : "0");
            udMap.put("isringtonevip", UserBizInfo.getInstance().isChargeRingVip() ? "1" : "0");
            udMap.put("iscr", UserBizInfo.getInstance().isColorRingUser() ? "1" : "0");
            udMap.put("usrName", UserMgr.getInstance().getUser().usrName);
            udMap.put("isNew", UserMgr.getInstance().getUser().isNew + "");
        }
        eventInfo.setUdMap(udMap);
        IFlyCollector.onEvent(eventInfo);
    }

    /**
     * A null item adds nothing and just delegates; dlUrl is added only when non-empty, while the
     * other ring fields are put even if they are null.
     */
    public static void onRingEvent(String eventId, Map<String, String> udMap, RingResItem item) {
        if (!AppConfig.STATS_SDK_VALID) {
            return;
        }
        if (udMap == null) {
            udMap = new HashMap<>();
        }

        if (item != null) {
            udMap.put("ring_id", item.id);
            udMap.put("ring_usid", item.usid);
            udMap.put("ring_title", item.title);
            udMap.put("ring_singer", item.singer);
            udMap.put("ring_ringtype", item.ringtype);
            udMap.put("ring_aword", item.aWordDesc);
            udMap.put("ring_url", item.url);
            if (StringUtil.isNotEmpty(item.dlUrl)) {
                udMap.put("ring_dlUrl", item.dlUrl);
            }
            udMap.put("ring_rt", item.riskType);
            udMap.put("ring_tfns", item.tfns);
            udMap.put("ring_charge", item.charge);
        }
        // Delegating adds the module ID and the user fields as well.
        onEvent(eventId, udMap);
    }

    public static void unBindUser() {
        if (!AppConfig.STATS_SDK_VALID) {
            return;
        }
        IFlyCollector.unBindUser();
    }

    /**
     * Sends the same attributes that onEvent adds, but binds them under the user's usid field,
     * while the "userid" entry comes from getUsId(); with no user it does nothing.
     */
    public static void bindUser() {
        if (!AppConfig.STATS_SDK_VALID) {
            return;
        }
        if (UserMgr.getInstance().getUser() == null) {
            return;
        }
        Map<String, String> udMap = new HashMap<>();
        udMap.put("userid", UserMgr.getInstance().getUsId());
        udMap.put("isringvip", UserBizInfo.getInstance().isDiyUser() ? "1" : "0");
        udMap.put("ismvvip", UserBizInfo.getInstance().isMVVip() ? "1" : "0");
        udMap.put("isringtonevip", UserBizInfo.getInstance().isChargeRingVip() ? "1" : "0");
        udMap.put("iscr", UserBizInfo.getInstance().isColorRingUser() ? "1" : "0");
        udMap.put("usrName", UserMgr.getInstance().getUser().usrName);
        udMap.put("isNew", String.valueOf(UserMgr.getInstance().getUser().isNew));
        Logger.log().d(TAG, "数据统计绑定用户信息：" + udMap);
        IFlyCollector.bindUser(UserMgr.getInstance().getUser().usid, udMap);
    }

    public static void onPageStart(String tag) {
        if (!AppConfig.STATS_SDK_VALID) {
            return;
        }
        // A null or empty tag is ignored, and onPageEnd should get the same tag as the matching
        // start.
        if (!TextUtils.isEmpty(tag)) {
            IFlyCollector.onPageStart(tag);
        }
    }

    public static void onPageEnd(String tag) {
        if (!AppConfig.STATS_SDK_VALID) {
            return;
        }
        if (!TextUtils.isEmpty(tag)) {
            IFlyCollector.onPageEnd(tag);
        }
    }

    /**
     * Unlike onEvent, this sets no module ID and adds no user fields, and a null map is simply
     * left unset.
     */
    public static void onEventBegin(String eventId, HashMap<String, String> udMap) {
        if (!AppConfig.STATS_SDK_VALID) {
            return;
        }
        IFlyCollector.EventInfo eventInfo = new IFlyCollector.EventInfo(eventId);
        if (udMap != null) {
            eventInfo.setUdMap(udMap);
        }
        IFlyCollector.onEventBegin(eventInfo);
    }


    public static void onEventEnd(String eventId) {
        if (!AppConfig.STATS_SDK_VALID) {
            return;
        }
        // Ends the timed event begun by onEventBegin with the same eventId.
        IFlyCollector.onEventEnd(eventId);
    }
}

/*
 * Builds event parameter maps and hands them to IDataHelper. Each overload copies the caller's map
 * and then puts location keys, source keys and, for rings, the sort, page, search and ring keys on
 * top. Later layers override earlier ones that use the same key. Events with an empty id are
 * dropped before they reach IDataHelper.
 */
package com.iflytek.corebusiness.stats;

import android.text.TextUtils;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.idata.IDataHelper;
import com.iflytek.corebusiness.model.ring.RingResItem;

import java.util.HashMap;
import java.util.Map;

/**
 * 操作统计：补齐位置、来源与登录状态后交给数据采集（IDataHelper）
 */
public class StatsHelper {

    public static final String KEY_LOC_PAGE = "d_locpage";
    public static final String KEY_LOC_NAME = "d_locname";
    public static final String KEY_LOC_ID = "d_locid";
    public static final String KEY_RESULT = "d_result";
    public static final String KEY_LOGIN_STATUS = "d_loginstatus";

    /**
     * 客户端活跃（首页启动）事件
     */
    public static final String EVENT_ACTIVE = "FT00001";

    /**
     * Only subclasses and this package can construct it, and every member is static.
     */
    protected StatsHelper() {
    }

    public static void onOptEvent(String eventId, Map<String, String> params) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        // The caller's map is copied, so the caller's later edits do not reach the event; a null
        // map becomes an empty one.
        IDataHelper.onEvent(eventId, params != null ? new HashMap<>(params) : new HashMap<String, String>());
    }

    public static void onOptEvent(String eventId, String locPage, String locName, String locId,
                                  Map<String, String> params) {
        // The map is copied first so putLoc does not write into the caller's map; the empty
        // eventId check only happens afterwards, in the delegated call.
        Map<String, String> map = params != null ? new HashMap<>(params) : new HashMap<String, String>();
        putLoc(map, locPage, locName, locId);
        onOptEvent(eventId, map);
    }

    public static void onOptPageEvent(String eventId, Map<String, String> params, StatsEntryInfo entryInfo) {
        onOptPageEvent(eventId, params, null, null, null, entryInfo);
    }

    public static void onOptPageEvent(String eventId, Map<String, String> params, String locPage, String locName,
                                      String locId, StatsEntryInfo entryInfo) {
        Map<String, String> map = params != null ? new HashMap<>(params) : new HashMap<String, String>();
        putLoc(map, locPage, locName, locId);
        // Source keys go in after location keys and overwrite same-named keys from params; a null
        // entryInfo adds nothing.
        putEntry(map, entryInfo);
        onOptEvent(eventId, map);
    }

    public static void onOptRingEvent(String eventId, RingResItem ringResItem, String sortNo, String pageNo,
                                      String locPage, String locName, String locId, StatsEntryInfo entryInfo,
                                      StatsSearchParams searchParams, Map<String, String> params) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        HashMap<String, String> map = params != null ? new HashMap<>(params) : new HashMap<String, String>();
        putLoc(map, locPage, locName, locId);
        putEntry(map, entryInfo);
        // The sort and page numbers are put even when null, which replaces any value params had
        // under those keys.
        map.put("d_sortno", sortNo);
        map.put("d_pageno", pageNo);
        if (searchParams != null) {
            searchParams.putInto(map);
        }
        // The ring id and type go last, so they override the same keys from params or from the
        // search params.
        if (ringResItem != null) {
            map.put("d_ringid", ringResItem.id);
            map.put("d_ringtype", ringResItem.ringtype);
        }
        // Ring events go through onRingEvent together with the item, not through onOptEvent.
        IDataHelper.onRingEvent(eventId, map, ringResItem);
    }

    public static void onActiveEvent() {
        HashMap<String, String> map = new HashMap<>();
        addLoginStatus(map);
        onOptEvent(EVENT_ACTIVE, map);
    }

    /**
     * 操作结果：成功"0"，失败"1"
     */
    public static HashMap<String, String> getSuccessParam(boolean success) {
        // For example, getSuccessParam(false) returns a map whose only entry is d_result = "1".
        return createResultExt(success ? "0" : "1");
    }

    public static HashMap<String, String> createResultExt(String result) {
        HashMap<String, String> map = new HashMap<>();
        map.put(KEY_RESULT, result);
        return map;
    }

    /**
     * 登录状态：未登录"0"，已登录未绑定手机"1"，已绑定手机"2"
     */
    public static void addLoginStatus(Map<String, String> params) {
        if (params == null) {
            return;
        }
        UserMgr userMgr = UserMgr.getInstance();
        // For example, a user who is logged in without a bound phone gives "1"; hasPhoneNumber is
        // only checked once isLogin is true.
        String status = !userMgr.isLogin() ? "0" : (userMgr.hasPhoneNumber() ? "2" : "1");
        params.put(KEY_LOGIN_STATUS, status);
    }

    private static void putLoc(Map<String, String> map, String locPage, String locName, String locId) {
        // Null values are skipped, so a value already in the map stays; an empty string is still
        // written.
        if (locPage != null) {
            map.put(KEY_LOC_PAGE, locPage);
        }
        if (locName != null) {
            map.put(KEY_LOC_NAME, locName);
        }
        if (locId != null) {
            map.put(KEY_LOC_ID, locId);
        }
    }

    private static void putEntry(Map<String, String> map, StatsEntryInfo entryInfo) {
        if (entryInfo != null) {
            // All three fields are written even when null, which replaces any earlier value under
            // these keys.
            map.put("d_srcpage", entryInfo.d_srcpage);
            map.put("d_srcentry", entryInfo.d_srcentry);
            map.put("d_srcentryid", entryInfo.d_srcentryid);
        }
    }
}

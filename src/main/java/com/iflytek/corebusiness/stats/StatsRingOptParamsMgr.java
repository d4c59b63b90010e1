/*
 * Builds the small string-to-string maps of extra fields that go with ring operation stats events.
 * The maps built here are new HashMaps, so the caller may add further fields to them. Boolean
 * flags become "1" or "0", except the play type, which uses "1" and "2". The download and collect
 * results come from StatsHelper, and so does the base of the set-result map.
 */
package com.iflytek.corebusiness.stats;

import com.iflytek.corebusiness.model.ring.RingResItem;

import java.util.HashMap;

/**
 * 铃声操作（试听、下载、收藏、设置）统计的扩展参数
 */
public class StatsRingOptParamsMgr {

    private StatsRingOptParamsMgr() {
    }

    /**
     * 下载结果：成功"0"，失败"1"
     */
    public static HashMap<String, String> getDownloadResultMap(boolean success) {
        return StatsHelper.getSuccessParam(success);
    }

    /**
     * 收藏/取消收藏结果：成功"0"，失败"1"
     */
    public static HashMap<String, String> getCollectResultMap(boolean success) {
        // This is the same builder as the download result, so both events carry identical result
        // fields.
        return StatsHelper.getSuccessParam(success);
    }

    /**
     * 点击设置本地铃声；needDownload为铃声还没下载到本地
     */
    public static HashMap<String, String> getSetLrClickMap(boolean needDownload) {
        HashMap<String, String> map = new HashMap<>();
        // The key is d_needdownload: "1" when the ring must still be downloaded before it can be
        // set, and "0" otherwise.
        map.put("d_needdownload", needDownload ? "1" : "0");
        return map;
    }

    /**
     * 设置本地铃声的结果
     *
     * @param setType 设置类型（来电、短信、闹钟……）
     * @param result  "0"成功，其余失败
     */
    public static HashMap<String, String> getSetLrResultMap(String setType, String result) {
        // Starts from StatsHelper's result map for result and then adds d_settype. A null setType
        // is stored as a null value, which HashMap allows.
        HashMap<String, String> map = StatsHelper.createResultExt(result);
        map.put("d_settype", setType);
        return map;
    }

    /**
     * 开始设置彩铃
     *
     * @param ringType "1"普通铃声，"2"其他
     */
    public static HashMap<String, String> getSetCrStartMap(boolean hasPhoneNumber, boolean isLogin, String sessionId,
                                                           String ringType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("d_hasphone", hasPhoneNumber ? "1" : "0");
        map.put("d_islogin", isLogin ? "1" : "0");
        // sessionId and ringType are stored unchanged, so a null argument becomes a null value in
        // the map.
        map.put("d_sid", sessionId);
        map.put("d_ringtype", ringType);
        return map;
    }

    /**
     * 试听；manual为用户点击（非自动播放下一首）
     */
    public static HashMap<String, String> getListenMap(RingResItem item, boolean manual) {
        HashMap<String, String> map = new HashMap<>();
        // A manual click gives "1" and an automatic next-track play gives "2". This differs from
        // the 1/0 flags used elsewhere.
        map.put("d_playtype", manual ? "1" : "2");
        // With a null item only d_playtype is present, so readers of the map must not assume that
        // d_charge exists.
        if (item != null) {
            map.put("d_charge", item.charge);
        }
        return map;
    }
}

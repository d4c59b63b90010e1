package com.iflytek.ui.helper;

import com.iflytek.stat.Ext;
import com.iflytek.stat.RequestStat;

/**
 * 页面统计的入口：用户操作交给 {@link StatHelper}，请求结果交给 {@link StatisticsHelper}。
 */
public final class PageStatHelper {

    private static PageStatHelper sInstance;

    private PageStatHelper() {
    }

    public static synchronized PageStatHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PageStatHelper();
        }
        return sInstance;
    }

    /** A user action: object, object type and event on the page given by the location fields. */
    public void recordOpt(String loc, String locId, String locName, String locType, String obj, String objType,
                          String evt, int pos, Ext ext) {
        StatHelper.getInstance().report(loc, locId, locName, locType, obj, objType, evt, pos, ext);
    }

    public void recordUserOpt(String loc, String locId, String locName, String locType, String obj,
                              String objType, String evt, int pos, Ext ext) {
        recordOpt(loc, locId, locName, locType, obj, objType, evt, pos, ext);
    }

    public void recordUserOptStat(String loc, String locId, String locName, String locType, String obj,
                                  String objType, String evt, int pos, Ext ext) {
        recordOpt(loc, locId, locName, locType, obj, objType, evt, pos, ext);
    }

    public void analyseUserOptStat(String loc, String locId, String locName, String locType, String obj,
                                   String objType, String evt, int pos, Ext ext) {
        recordOpt(loc, locId, locName, locType, obj, objType, evt, pos, ext);
    }

    /** A page event {@code evt} on the page given by the location fields. */
    public void statEvent(String evt, String loc, String locId, String locName, String locType, Ext ext) {
        recordOpt(loc, locId, locName, locType, null, null, evt, 0, ext);
    }

    /** A short event: its code, what it was about and one value. */
    public void recordEvent(String evt, String obj, String value) {
        StatHelper.getInstance().recordEvent(evt, obj, value);
    }

    /**
     * A request's answer: return code and text, the object (count or error code), and the request's
     * id and time taken from {@code stat}.
     */
    public void recordServerStat(String loc, String locId, String locName, String locType, String obj,
                                 String objType, String evt, String ret, String retDesc, String resObj,
                                 RequestStat stat, int pos, Ext ext) {
        StatisticsHelper.getInstance().analyseServerStat(loc, locId, locName, locType, obj, objType, evt,
                stat != null ? stat.requestId : null, ret, retDesc, resObj,
                stat != null ? String.valueOf(stat.getDuration()) : null, pos, ext);
    }

    /** A TTS anchor sample played for a work: anchor id and name, the work, the sample url and the result. */
    public void reportTTSPlay(String evt, String anchorId, String anchorName, String workNo, String url,
                              String workName, String ret) {
        StatHelper.getInstance().reportEvent("合成", workNo, workName, null, anchorId, anchorName, evt, ret, null,
                url, null, 0, null);
    }
}

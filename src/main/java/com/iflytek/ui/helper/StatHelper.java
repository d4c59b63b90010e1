package com.iflytek.ui.helper;

import com.iflytek.stat.Ext;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.ServerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计记录的入口：把页面上报的用户行为做成 NewStat 记录，排队等待上传。
 * 队列有上限，满了丢弃最早的记录。
 */
public final class StatHelper {

    private static final int MAX_PENDING = 500;
    /** The one helper; the splash makes it when none is there yet. */
    public static StatHelper instance;

    /** Requests of this launch that timed out; the splash sets it back to 0. */
    public int timeoutCounter;

    private final List<AnalyseEventManager.BaseEvtData> mPending = new ArrayList<AnalyseEventManager.BaseEvtData>();

    public StatHelper() {
    }

    public static synchronized StatHelper getInstance() {
        if (instance == null) {
            instance = new StatHelper();
        }
        return instance;
    }

    /** A user action: object, object type and event on the page given by the location fields. */
    public void report(String loc, String locId, String locName, String locType, String obj, String objType,
                       String evt, int pos, Ext ext) {
        add(new NewStat(loc, locId, locName, locType, obj, objType, evt, pos, ext, null));
    }

    /** The result of an operation on the page: event, result code, its text and the object it returned. */
    public void report(String loc, String locId, String locName, String locType, String obj, String objType,
                       String evt, String ret, String retDesc, String resObj, String seq, int pos, Ext ext) {
        add(new NewStat(loc, locId, locName, locType, obj, objType, evt, null, ret, retDesc, resObj, null, pos, ext,
                seq));
    }

    /** Same as {@link #report}. */
    public void stat(String loc, String locId, String locName, String locType, String obj, String objType,
                     String evt, int pos, Ext ext) {
        report(loc, locId, locName, locType, obj, objType, evt, pos, ext);
    }

    /** A user action reported by a page: {@code name} is the object, {@code value} its type, {@code type} the event. */
    public void analyseUserOpt(String srcPage, String locId, String locName, String locType, String name,
                               String value, String type, int optResult, Ext ext) {
        report(srcPage, locId, locName, locType, name, value, type, optResult, ext);
    }

    /** A paid or server-side result on a page: product, payment source and type, and the server's answer. */
    public void analyseServer(String currPage, String locId, String locName, String locType, String ctid,
                              String paySrc, String payType, String productId, String productType, String payCnt,
                              ServerInfo serverInfo, int optResult, Ext ext) {
        add(new NewStat(currPage, locId, locName, locType, productId, productType, payType, ctid,
                String.valueOf(optResult), paySrc, serverInfo != null ? serverInfo.resobj : null, payCnt,
                optResult, ext, null));
    }

    // ---- the names the pages use for a user action (same fields as report) ----

    public void reportEvent(String loc, String locId, String locName, String locType, String obj, String objType,
                            String evt, int pos, Ext ext) {
        report(loc, locId, locName, locType, obj, objType, evt, pos, ext);
    }

    public void reportUserOpt(String loc, String locId, String locName, String locType, String obj, String objType,
                              String evt, int pos, Ext ext) {
        report(loc, locId, locName, locType, obj, objType, evt, pos, ext);
    }

    public void reportOptEvent(String loc, String locId, String locName, String locType, String obj, String objType,
                               String evt, int pos, Ext ext) {
        report(loc, locId, locName, locType, obj, objType, evt, pos, ext);
    }

    public void recordEvent(String loc, String locId, String locName, String locType, String obj, String objType,
                            String evt, int pos, Ext ext) {
        report(loc, locId, locName, locType, obj, objType, evt, pos, ext);
    }

    public void recordStat(String loc, String locId, String locName, String locType, String obj, String objType,
                           String evt, int pos, Ext ext) {
        report(loc, locId, locName, locType, obj, objType, evt, pos, ext);
    }

    public void recordPageEvent(String loc, String locId, String locName, String locType, String obj,
                                String objType, String evt, int pos, Ext ext) {
        report(loc, locId, locName, locType, obj, objType, evt, pos, ext);
    }

    public void record(String loc, String locId, String locName, String locType, String obj, String objType,
                       String evt, int pos, Ext ext) {
        report(loc, locId, locName, locType, obj, objType, evt, pos, ext);
    }

    public void onEvent(String loc, String locId, String locName, String locType, String obj, String objType,
                        String evt, int pos, Ext ext) {
        report(loc, locId, locName, locType, obj, objType, evt, pos, ext);
    }

    public void onStatEvent(String loc, String locId, String locName, String locType, String obj, String objType,
                            String evt, int pos, Ext ext) {
        report(loc, locId, locName, locType, obj, objType, evt, pos, ext);
    }

    public void logEvent(String loc, String locId, String locName, String locType, String obj, String objType,
                         String evt, int pos, Ext ext) {
        report(loc, locId, locName, locType, obj, objType, evt, pos, ext);
    }

    public void logClick(String loc, String locId, String locName, String locType, String obj, String objType,
                         String evt, int pos, Ext ext) {
        report(loc, locId, locName, locType, obj, objType, evt, pos, ext);
    }

    public void analyseUserOptStat(String loc, String locId, String locName, String locType, String obj,
                                   String objType, String evt, int pos, Ext ext) {
        report(loc, locId, locName, locType, obj, objType, evt, pos, ext);
    }

    public void analyseStat(String loc, String locId, String locName, String locType, String obj, String objType,
                            String evt, int pos, Ext ext) {
        report(loc, locId, locName, locType, obj, objType, evt, pos, ext);
    }

    public void analysePageStat(String loc, String locId, String locName, String locType, String obj,
                                String objType, String evt, int pos, Ext ext) {
        report(loc, locId, locName, locType, obj, objType, evt, pos, ext);
    }

    public void analyseEvent(String loc, String locId, String locName, String locType, String obj, String objType,
                             String evt, int pos, Ext ext) {
        report(loc, locId, locName, locType, obj, objType, evt, pos, ext);
    }

    public void analyseOpt(String loc, String locId, String locName, String locType, String obj, String objType,
                           String evt, int pos, Ext ext) {
        report(loc, locId, locName, locType, obj, objType, evt, pos, ext);
    }

    // ---- a short event: its code, what it was about and one value ----

    public void recordEvent(String evt, String obj, String value) {
        report(null, null, null, null, obj, value, evt, 0, null);
    }

    public void logEvent(String evt, String obj, String value) {
        recordEvent(evt, obj, value);
    }

    public void onEvent(String evt, String obj, String value) {
        recordEvent(evt, obj, value);
    }

    // ---- an action in a scene: ext, then column (scene), opcode and event; logged-in flag set ----

    public void reportEvent(String loc, String locId, String locName, String locType, String obj, String objType,
                            Ext ext, String column, String opcode, String evt) {
        add(new NewStat(loc, locId, locName, locType, obj, objType, 0, ext, null, column, opcode, evt));
    }

    public void reportStat(String loc, String locId, String locName, String locType, String obj, String objType,
                           Ext ext, String column, String opcode, String evt) {
        reportEvent(loc, locId, locName, locType, obj, objType, ext, column, opcode, evt);
    }

    public void recordClickEvent(String loc, String locId, String locName, String locType, String obj,
                                 String objType, Ext ext, String column, String opcode, String evt) {
        reportEvent(loc, locId, locName, locType, obj, objType, ext, column, opcode, evt);
    }

    public void recordOptEvent(String loc, String locId, String locName, String locType, String obj,
                               String objType, Ext ext, String column, String opcode, String evt) {
        reportEvent(loc, locId, locName, locType, obj, objType, ext, column, opcode, evt);
    }

    public void onEvent(String loc, String locId, String locName, String locType, String obj, String objType,
                        Ext ext, String column, String opcode, String evt) {
        reportEvent(loc, locId, locName, locType, obj, objType, ext, column, opcode, evt);
    }

    // ---- a request's answer: event, then return code, its text, the object and the time taken ----

    public void reportEvent(String loc, String locId, String locName, String locType, String obj, String objType,
                            String evt, String ret, String retDesc, String resObj, String dur, int pos, Ext ext) {
        add(new NewStat(loc, locId, locName, locType, obj, objType, evt, null, ret, retDesc, resObj, dur, pos,
                ext, null));
    }

    /** Same as the answer form of reportEvent, with the server info's object. */
    public void logStat(String loc, String locId, String locName, String locType, String obj, String objType,
                        String evt, String ret, String retDesc, String dur, ServerInfo serverInfo, int pos, Ext ext) {
        reportEvent(loc, locId, locName, locType, obj, objType, evt, ret, retDesc,
                serverInfo != null ? serverInfo.resobj : null, dur, pos, ext);
    }

    // ---- a request's answer in a scene: request, return code and text, ext, column, opcode, event ----

    public void reportResult(String loc, String locId, String locName, String locType, String obj, String objType,
                             String reqName, String ret, String retDesc, Ext ext, String column, String opcode,
                             String evt) {
        add(new NewStat(loc, locId, locName, locType, obj, objType, reqName, ret, retDesc, null, null, 0, ext, null,
                column, opcode, evt));
    }

    public void reportEventResult(String loc, String locId, String locName, String locType, String obj,
                                  String objType, String reqName, String ret, String retDesc, Ext ext,
                                  String column, String opcode, String evt) {
        reportResult(loc, locId, locName, locType, obj, objType, reqName, ret, retDesc, ext, column, opcode, evt);
    }

    public void recordResultEvent(String loc, String locId, String locName, String locType, String obj,
                                  String objType, String reqName, String ret, String retDesc, Ext ext,
                                  String column, String opcode, String evt) {
        reportResult(loc, locId, locName, locType, obj, objType, reqName, ret, retDesc, ext, column, opcode, evt);
    }

    // ---- push messages and player errors ----

    /** A push message event (evt) on the given channel, with the message's type and sub-type. */
    public void reportPush(String msgId, String desc, String evt, String channel, String msgType,
                           String msgSubType) {
        add(new NewStat("消息|" + desc, msgId, desc, msgType, msgId, msgSubType, evt, null, channel, null, null, null,
                0, null, null));
    }

    /** A push message event (evt) on the given channel. */
    public void reportPush(String msgId, String desc, String evt, String channel) {
        reportPush(msgId, desc, evt, channel, null, null);
    }

    /** A play that failed: the code, what failed and where, and the time taken. */
    public void reportError(int code, String detail, String source, String dur, Ext ext, int pos) {
        add(new NewStat("播放", null, null, null, source, null, "19", null, String.valueOf(code), detail, source, dur,
                pos, ext, null));
    }

    private synchronized void add(NewStat stat) {
        addStat(stat);
    }

    /** Any event record (start of the client, default ringtones, ...) queued with the others. */
    public synchronized void addStat(AnalyseEventManager.BaseEvtData stat) {
        if (mPending.size() >= MAX_PENDING) {
            mPending.remove(0);
        }
        mPending.add(stat);
    }

    /** Takes the records waiting for upload, oldest first. */
    public synchronized List<AnalyseEventManager.BaseEvtData> takePending() {
        List<AnalyseEventManager.BaseEvtData> list = new ArrayList<AnalyseEventManager.BaseEvtData>(mPending);
        mPending.clear();
        return list;
    }
}

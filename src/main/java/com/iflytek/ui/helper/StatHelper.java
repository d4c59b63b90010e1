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
    private static StatHelper sInstance;

    private final List<NewStat> mPending = new ArrayList<NewStat>();

    private StatHelper() {
    }

    public static synchronized StatHelper getInstance() {
        if (sInstance == null) {
            sInstance = new StatHelper();
        }
        return sInstance;
    }

    /** A user action: object, object type and event on the page given by the location fields. */
    public void report(String loc, String locId, String locName, String locType, String obj, String objType,
                       String evt, int pos, Ext ext) {
        add(new NewStat(loc, locId, locName, locType, obj, objType, evt, pos, ext, null));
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

    private synchronized void add(NewStat stat) {
        if (mPending.size() >= MAX_PENDING) {
            mPending.remove(0);
        }
        mPending.add(stat);
    }

    /** Takes the records waiting for upload, oldest first. */
    public synchronized List<NewStat> takePending() {
        List<NewStat> list = new ArrayList<NewStat>(mPending);
        mPending.clear();
        return list;
    }
}

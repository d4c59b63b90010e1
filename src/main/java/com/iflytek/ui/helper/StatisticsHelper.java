/*
 * Process-wide queue of statistics records. Every public reporting method only tags its arguments
 * with a kind and appends them through record, and takePending hands the queued records over in
 * arrival order while emptying the queue. Nothing here sends or formats a record. Both queue
 * operations synchronize on the single lazily created instance.
 */
package com.iflytek.ui.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 页面上的统计事件：每种上报（事件、操作、服务端结果、平台统计）都以"类别 + 各字段"记为一条，
 * 排队等待上传；队列有上限，满了丢弃最早的记录。
 */
public final class StatisticsHelper {

    /** One recorded statistics event: its kind and the values the page gave. */
    public static final class Record {
        public final String kind;
        public final List<Object> values;

        Record(String kind, Object[] values) {
            this.kind = kind;
            // A null varargs array becomes an empty list; otherwise the list is a fixed-size view
            // over the caller's array, not a copy.
            this.values = values == null ? new ArrayList<Object>() : Arrays.asList(values);
        }
    }

    private static final int MAX_PENDING = 500;
    private static StatisticsHelper sInstance;

    private final List<Record> mPending = new ArrayList<Record>();

    private StatisticsHelper() {
    }

    public static synchronized StatisticsHelper getInstance() {
        if (sInstance == null) {
            sInstance = new StatisticsHelper();
        }
        return sInstance;
    }

    private synchronized void record(String kind, Object[] values) {
        // At the cap the oldest record is dropped first, so the size stays at 500: with 500
        // queued, remove(0) leaves 499 and the add brings it back to 500.
        if (mPending.size() >= MAX_PENDING) {
            mPending.remove(0);
        }
        mPending.add(new Record(kind, values));
    }

    /**
     * onEvent, addEvent, statEvent, recordEvent and reportEvent all queue the same kind, "event",
     * and differ only by name.
     */
    public void onEvent(Object... values) {
        record("event", values);
    }

    public void addEvent(Object... values) {
        record("event", values);
    }

    public void statEvent(Object... values) {
        record("event", values);
    }

    public void recordEvent(Object... values) {
        record("event", values);
    }

    public void reportEvent(Object... values) {
        record("event", values);
    }

    public void addStat(Object... values) {
        record("stat", values);
    }

    public void reportOpt(Object... values) {
        record("opt", values);
    }

    public void analyseUserOptStat(Object... values) {
        record("opt", values);
    }

    public void analyseServerStat(Object... values) {
        record("server", values);
    }

    /** A search-result ring acted on: keyword, search type, location, ring, position and action. */
    public void report(Object... values) {
        record("search", values);
    }

    public void reportPlatform(Object... values) {
        record("platform", values);
    }

    /** Takes the records waiting for upload, oldest first. */
    public synchronized List<Record> takePending() {
        // Copying before clearing gives the caller its own list, while later records go into the
        // emptied queue.
        List<Record> list = new ArrayList<Record>(mPending);
        mPending.clear();
        return list;
    }
}

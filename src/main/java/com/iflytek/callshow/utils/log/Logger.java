/*
 * A single shared Logger forwards d, i, v and e messages to android.util.Log, using the CallShow
 * tag unless a tag is passed. All messages are dropped while logFlag is false.
 */
package com.iflytek.callshow.utils.log;

import android.util.Log;

/**
 * 日志工具：Logger.log().d/i/v/e(...)，输出到 android.util.Log，标签默认 "CallShow"。
 * logFlag 为 false 时不输出。
 */
public class Logger {
    private static final String TAG = "CallShow";

    /**
     * Public and mutable, so any code can switch logging off or on for the whole process.
     */
    public static boolean logFlag = true;

    private static final Logger sLogger = new Logger();

    private Logger() {
    }

    public static Logger log() {
        return sLogger;
    }

    public void d(String msg) {
        d(TAG, msg);
    }

    public void d(String tag, String msg) {
        if (logFlag) {
            // String.valueOf turns a null message into the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public void i(String msg) {
        i(TAG, msg);
    }

    public void i(String tag, String msg) {
        if (logFlag) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public void v(String msg) {
        v(TAG, msg);
    }

    public void v(String tag, String msg) {
        if (logFlag) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public void e(String msg) {
        e(TAG, msg);
    }

    public void e(String tag, String msg) {
        if (logFlag) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * Chosen over e(tag, msg) when the second argument is a Throwable. It always uses the default
     * tag.
     */
    public void e(String msg, Throwable tr) {
        if (logFlag) {
            Log.e(TAG, String.valueOf(msg), tr);
        }
    }
}

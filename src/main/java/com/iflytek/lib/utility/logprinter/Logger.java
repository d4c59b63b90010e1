/*
 * One shared printer that writes to android.util.Log, under the caller's tag or the default
 * "kuyin" tag. Each method reads the static logFlag at call time, so output starts or stops as
 * soon as init or any other code changes it. Calls made before init print nothing, because the
 * flag starts false. info, log, print and error forward to i, d, d and e.
 */
package com.iflytek.lib.utility.logprinter;

import android.content.Context;
import android.util.Log;

/**
 * 日志打印. Logger.log() and Logger.getInstance() give the one printer; nothing is printed unless
 * init turned the log flag on.
 */
public class Logger {

    private static final String DEFAULT_TAG = "kuyin";

    /**
     * Public and mutable: any code can flip it, and every print method checks it on each call.
     */
    public static boolean logFlag = false;

    private static final Logger sInstance = new Logger();

    private Logger() {
    }

    public static void init(Context context, boolean debug) {
        // The context is not used; only the debug flag is kept.
        logFlag = debug;
    }

    public static Logger log() {
        return sInstance;
    }

    public static Logger getInstance() {
        return sInstance;
    }

    public void v(String msg) {
        v(DEFAULT_TAG, msg);
    }

    public void v(String tag, String msg) {
        if (logFlag) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.v(tag, String.valueOf(msg));
        }
    }

    public void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public void d(String tag, String msg) {
        if (logFlag) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public void i(String tag, String msg) {
        if (logFlag) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public void w(String msg) {
        w(DEFAULT_TAG, msg);
    }

    public void w(String tag, String msg) {
        if (logFlag) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public void e(String tag, String msg) {
        if (logFlag) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public void info(String tag, String msg) {
        i(tag, msg);
    }

    public void log(String tag, String msg) {
        // log and print both write at debug level.
        d(tag, msg);
    }

    public void print(String tag, String msg) {
        d(tag, msg);
    }

    public void error(String tag, String msg) {
        e(tag, msg);
    }
}

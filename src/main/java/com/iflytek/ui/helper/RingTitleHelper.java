package com.iflytek.ui.helper;

/**
 * Keeps the title of the ring operation (set, order, ...) whose tip is shown last.
 */
public final class RingTitleHelper {

    private static RingTitleHelper sInstance;

    public String title;

    private RingTitleHelper() {
    }

    public static synchronized RingTitleHelper getInstance() {
        if (sInstance == null) {
            sInstance = new RingTitleHelper();
        }
        return sInstance;
    }
}

/*
 * A lazily created singleton whose name is read from the session's config on every call, so
 * nothing is cached here.
 */
package com.iflytek.ui.helper;

import com.iflytek.ui.AppSession;
import com.iflytek.ui.MyApplication;

/**
 * 当前用户所见的彩铃业务名，随运营商而定（见 ConfigInfo#getColoringStr）。
 */
public final class ColoringNameHelper {

    private static ColoringNameHelper sInstance;

    private ColoringNameHelper() {
    }

    public static synchronized ColoringNameHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ColoringNameHelper();
        }
        return sInstance;
    }

    public String getColoringName() {
        return AppSession.getInstance().getConfigInfo().getColoringStr(MyApplication.getInstance());
    }
}

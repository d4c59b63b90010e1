/*
 * The entry point to the session, kept as a lazily created singleton. It passes calls through to
 * the AppSession singleton, so every caller sees the same session and config.
 */
package com.iflytek.ui;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;

/**
 * 会话的入口：给出当前会话和它的配置。
 */
public final class AppSessionManager {

    private static AppSessionManager sInstance;

    private AppSessionManager() {
    }

    public static synchronized AppSessionManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppSessionManager();
        }
        return sInstance;
    }

    public AppSession getSession() {
        return AppSession.getInstance();
    }

    public ConfigInfo getConfigInfo() {
        return getSession().getConfigInfo();
    }

    /** Builds the url the user's picture is uploaded to. */
    public com.iflytek.http.protocol.uploadusericon.UploadUserIconHelper getUploadHelper() {
        // A new helper is built on each call; nothing is cached.
        return new com.iflytek.http.protocol.uploadusericon.UploadUserIconHelper();
    }
}

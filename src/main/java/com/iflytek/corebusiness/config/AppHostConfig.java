package com.iflytek.corebusiness.config;

/**
 * The host app's name as the call-show permission pages show it; the value of
 * {@link AppConfig#APP_NAME}.
 */
public class AppHostConfig {

    /**
     * 宿主应用名（AppConfig.init之前为默认应用名）
     */
    public static String appName = "酷音铃声";

    private AppHostConfig() {
    }
}

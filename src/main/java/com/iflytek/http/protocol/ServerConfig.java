package com.iflytek.http.protocol;

/**
 * The server the app talks to: the base address the interface names are appended to.
 */
public class ServerConfig {

    private final String mServerUrl;

    public ServerConfig(String serverUrl) {
        mServerUrl = serverUrl;
    }

    /** The base address, ending with "/". */
    public String getServerUrl() {
        return mServerUrl;
    }
}

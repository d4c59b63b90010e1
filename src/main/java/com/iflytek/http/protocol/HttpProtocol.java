package com.iflytek.http.protocol;

import com.iflytek.config.AppConfig;

/**
 * Where the server of the protocol is: its base address (the setting app_default_base_url; the
 * system property "ringtone.server.url" overrides it) and the speech grammar of the voice search.
 */
public class HttpProtocol
{
    public static final String VERSION_PATH = "v5/";
    public static final String DEFAULT_CLOUD_GRAMMAR = "ringtone_search";

    private static volatile String sBaseUrl = null;

    public HttpProtocol()
    {
    }

    /** The base address, ending with "/". */
    public static String getServerUrl()
    {
        String url = sBaseUrl;
        if (url == null)
        {
            url = System.getProperty("ringtone.server.url", AppConfig.defaultBaseUrl);
        }
        return url.endsWith("/") ? url : url + "/";
    }

    public static void setServerUrl(String url)
    {
        sBaseUrl = url;
    }

    public String getBaseUrl()
    {
        return getServerUrl();
    }

    /** The address of the versioned interfaces, e.g. .../ClientProxyService/v5/. */
    public String getVersionUrl()
    {
        return getServerUrl() + VERSION_PATH;
    }

    public static String getCloudGrammar()
    {
        return System.getProperty("ringtone.cloud.grammar", DEFAULT_CLOUD_GRAMMAR);
    }
}

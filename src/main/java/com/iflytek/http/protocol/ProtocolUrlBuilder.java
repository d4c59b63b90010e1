package com.iflytek.http.protocol;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the address of one interface of the protocol: base address + interface name, and for a
 * GET request the parameters after "?".
 */
public final class ProtocolUrlBuilder
{
    private ProtocolUrlBuilder()
    {
    }

    /**
     * @param name   the interface name, e.g. "querysoundlist"
     * @param params the parameter text; sent in the address only when isGet
     * @param encode whether the parameter text is URL-encoded (UTF-8) in the address
     * @param isGet  whether the request is a GET
     */
    public static String buildUrl(String name, String params, boolean encode, boolean isGet)
    {
        StringBuilder sb = new StringBuilder(HttpProtocol.getServerUrl());
        if (name != null)
        {
            sb.append(name);
        }
        if (isGet && params != null && params.length() > 0)
        {
            sb.append(sb.indexOf("?") < 0 ? '?' : '&');
            sb.append(encode ? encode(params) : params);
        }
        return sb.toString();
    }

    public static String buildUrl(String name)
    {
        return buildUrl(name, null, false, false);
    }

    static String encode(String s)
    {
        try
        {
            return URLEncoder.encode(s, "utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return s;
        }
    }
}

package com.iflytek.http.protocol.queryconfigs;

import java.io.Serializable;

/**
 * Whether the client checks the network by pinging (config "c:switch:ping"): on ("1") or off,
 * the address and how often, in seconds.
 */
public class PingConfig implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String on;
    public String url;
    public String interval;

    public boolean isOn()
    {
        return "1".equals(on);
    }
}

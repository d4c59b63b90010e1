package com.iflytek.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * An HTTP GET connection a subclass sets up (its own request properties, e.g. a byte range) and
 * closes. When the subclass asks for the proxy (e.g. on a WAP access point) and the system names
 * one, the connection goes through it.
 */
public abstract class AbstractNetworkConnection
{
    public static final int CONNECT_TIMEOUT = 20000;
    public static final int READ_TIMEOUT = 30000;

    protected HttpURLConnection mUrlConnection;

    /** Opens the connection to url for the bytes startPos..endPos (the subclass sets the range). */
    protected void initNetworkConnection(String url, long startPos, long endPos) throws IOException
    {
        URL u = new URL(url);
        Proxy proxy = useProxy() ? systemProxy() : null;
        mUrlConnection = (HttpURLConnection) (proxy != null ? u.openConnection(proxy) : u.openConnection());
        mUrlConnection.setConnectTimeout(CONNECT_TIMEOUT);
        mUrlConnection.setReadTimeout(READ_TIMEOUT);
        mUrlConnection.setRequestMethod("GET");
        setOwnConnectionProperties(startPos, endPos);
    }

    /** The proxy the system names for mobile networks, or null. */
    @SuppressWarnings("deprecation")
    private static Proxy systemProxy()
    {
        String host = android.net.Proxy.getDefaultHost();
        int port = android.net.Proxy.getDefaultPort();
        if (host == null || host.length() == 0 || port <= 0)
        {
            return null;
        }
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
    }

    /** Sets the subclass's request properties for the bytes startPos..endPos. */
    public abstract void setOwnConnectionProperties(long startPos, long endPos);

    /** Whether the connection should go through the system's proxy. */
    public abstract boolean useProxy();

    /** Closes the connection and what the subclass opened with it. */
    public abstract void closeConnection();
}

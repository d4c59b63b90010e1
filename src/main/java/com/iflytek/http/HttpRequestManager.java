package com.iflytek.http;

import com.iflytek.http.protocol.RequestHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The running requests of the protocol, by type id, so that a screen can cancel the requests of
 * a type (on a timeout, a cancelled wait dialog, or when it goes away).
 */
public final class HttpRequestManager
{
    private static final Map<Integer, List<RequestHandle>> sRunning = new HashMap<Integer, List<RequestHandle>>();

    private HttpRequestManager()
    {
    }

    public static synchronized void register(int requestType, RequestHandle handle)
    {
        List<RequestHandle> list = sRunning.get(requestType);
        if (list == null)
        {
            list = new ArrayList<RequestHandle>();
            sRunning.put(requestType, list);
        }
        if (!list.contains(handle))
        {
            list.add(handle);
        }
    }

    public static synchronized void unregister(int requestType, RequestHandle handle)
    {
        List<RequestHandle> list = sRunning.get(requestType);
        if (list != null)
        {
            list.remove(handle);
            if (list.isEmpty())
            {
                sRunning.remove(requestType);
            }
        }
    }

    /** Cancels the running requests of the type; returns how many. */
    public static int cancelRequest(Integer requestType)
    {
        List<RequestHandle> list;
        synchronized (HttpRequestManager.class)
        {
            list = requestType == null ? null : sRunning.remove(requestType);
        }
        if (list == null)
        {
            return 0;
        }
        for (RequestHandle handle : list)
        {
            handle.cancel();
        }
        return list.size();
    }

    /**
     * Notes that the requests of the type got no answer in time: they are cancelled, so a late
     * answer does not reach the screen that gave up on it.
     */
    public static void recordResponseCode(int requestType)
    {
        cancelRequest(requestType);
    }

    /** Cancels the running requests of each type given; returns how many. */
    public static int cancelRequests(Integer... requestTypes)
    {
        int n = 0;
        if (requestTypes != null)
        {
            for (Integer type : requestTypes)
            {
                n += cancelRequest(type);
            }
        }
        return n;
    }

    /** The number of running requests of the type. */
    public static synchronized int runningCount(int requestType)
    {
        List<RequestHandle> list = sRunning.get(requestType);
        return list == null ? 0 : list.size();
    }
}

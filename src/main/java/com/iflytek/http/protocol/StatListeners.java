/*
 * Makes the statistics record of a request, picks the text a request sends, and wraps the two
 * statistics-aware listener kinds as plain HttpRequestListeners. newStat stamps the start time and
 * the adapters stamp the end time on the same RequestStat, which is changed in place. The two
 * times bracket the request only when newStat runs before the request is sent and its stat is the
 * one passed to adapt. Each adapter forwards every outcome, after the end time is set, to the
 * wrapped listener.
 */
package com.iflytek.http.protocol;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.stat.RequestStat;

/**
 * The listeners of handles that tell the listeners with statistics, and the text a request sends.
 */
final class StatListeners
{
    private StatListeners()
    {
    }

    /** The statistics of a request: its type id and page, sent now. */
    static RequestStat newStat(BaseRequest request)
    {
        RequestStat stat = new RequestStat();
        stat.requestId = String.valueOf(request.getRequestTypeId());
        // Only a ProtocolRequest carries paging; for any other request the page fields of the stat
        // stay unset.
        if (request instanceof ProtocolRequest)
        {
            ProtocolRequest r = (ProtocolRequest) request;
            stat.pageId = r.getPageId();
            stat.pageIndex = r.getPageIndex();
            stat.pageSize = r.getPageSize();
        }
        // The start time is taken last, just before returning, so that building the stat does not
        // count as request time.
        stat.startTime = System.currentTimeMillis();
        return stat;
    }

    /** The text to send: params packed, a text as it is, else the request's own text. */
    static String body(BaseRequest request, Object body)
    {
        // ProtocolParams is checked before the general non-null case, since toString would
        // otherwise catch it; a null body falls back to the request's own text.
        if (body instanceof ProtocolParams)
        {
            return ProtocolClient.pack((ProtocolParams) body, ProtocolClient.DEFAULT_TAG, null);
        }
        if (body != null)
        {
            return body.toString();
        }
        return request.getPostContent();
    }

    /**
     * A null listener is allowed: the end time is still recorded and nothing is forwarded.
     */
    static HttpRequestListener adapt(final HttpResponseListener<BaseResult> listener, final RequestStat stat)
    {
        return new HttpRequestListener()
        {
            @Override
            public void onHttpRequestCompleted(BaseResult result, int requestType)
            {
                // The end time is set before forwarding, so the listener already sees the full
                // duration in the stat.
                stat.endTime = System.currentTimeMillis();
                if (listener != null)
                {
                    listener.onHttpRequestCompleted(result, requestType, stat);
                }
            }

            @Override
            public void onHttpRequestError(int errorCode, int requestType, String msg)
            {
                stat.endTime = System.currentTimeMillis();
                if (listener != null)
                {
                    listener.onHttpRequestError(errorCode, requestType, msg, stat);
                }
            }
        };
    }

    /**
     * Both outcomes go to onVolleyResponse; on error the result is null and failed is true, and
     * the error code and message are not passed on.
     */
    static HttpRequestListener adapt(final VolleyResponseListener listener, final RequestStat stat)
    {
        return new HttpRequestListener()
        {
            @Override
            public void onHttpRequestCompleted(BaseResult result, int requestType)
            {
                stat.endTime = System.currentTimeMillis();
                if (listener != null)
                {
                    listener.onVolleyResponse(result, requestType, false, stat);
                }
            }

            @Override
            public void onHttpRequestError(int errorCode, int requestType, String msg)
            {
                stat.endTime = System.currentTimeMillis();
                if (listener != null)
                {
                    listener.onVolleyResponse(null, requestType, true, stat);
                }
            }
        };
    }
}

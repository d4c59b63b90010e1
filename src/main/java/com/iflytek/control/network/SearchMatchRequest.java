/*
 * Sends one associate-word query per keyword through ProtocolRequester and reports the outcome to
 * a listener. Each instance keeps at most one request handle. request cancels the instance's
 * running request before sending a new one, so only the latest word's answer arrives. The static
 * sLast remembers the instance that sent last, which lets cancelAll stop it without holding a
 * reference. On success the result carries the keyword it was asked for; any other result or an
 * HTTP error goes to onNetWorkError.
 */
package com.iflytek.control.network;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequester;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordRequest;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordResult;
import com.iflytek.stat.ServerInfo;

/**
 * 请求搜索框的联想词：每次只留最新的一个请求（新词发出时取消上一个），结果在主线程交给监听。
 */
public class SearchMatchRequest
{
    public interface SearchMatchListener
    {
        void onNetWorkComplete(QuerySearchMatchWordResult result);

        void onNetWorkError(String keyword, String msg);
    }

    /** The request that asked last; cancelAll stops it. */
    private static SearchMatchRequest sLast;

    /**
     * The handle of the request in flight, or null when idle, finished or cancelled.
     */
    private RequestHandle mHandle;

    /** Cancels the match-word request still running, if any (e.g. when the page closes). */
    public static void cancelAll()
    {
        if (sLast != null)
        {
            // Cancelling an instance whose request already finished does nothing, because its
            // handle was cleared on completion.
            sLast.cancel();
            sLast = null;
        }
    }

    /** Asks the words matching keyword; a request still running is cancelled. */
    public void request(final String keyword, final SearchMatchListener listener)
    {
        // Runs first, so a blank keyword still stops the previous request.
        cancel();
        // Blank input returns with no callback, and sLast is left as it was.
        if (keyword == null || keyword.trim().length() == 0)
        {
            return;
        }
        sLast = this;
        QuerySearchMatchWordRequest request = new QuerySearchMatchWordRequest(keyword);
        mHandle = ProtocolRequester.sendRequest(request, new HttpRequestListener()
        {
            @Override
            public void onHttpRequestCompleted(BaseResult result, int requestType, ServerInfo info)
            {
                // Cleared on completion, so a later cancel does not touch a finished request.
                mHandle = null;
                if (listener == null)
                {
                    return;
                }
                // Success needs both the right result type and requestSuccess(). Anything else, a
                // null result included, is reported as an error.
                if (result instanceof QuerySearchMatchWordResult && result.requestSuccess())
                {
                    QuerySearchMatchWordResult r = (QuerySearchMatchWordResult) result;
                    // Filling in the keyword lets the listener check the result against the word
                    // that asked for it. A keyword the server already set is kept.
                    if (r.mKeyWord == null)
                    {
                        r.mKeyWord = keyword;
                    }
                    listener.onNetWorkComplete(r);
                }
                else
                {
                    // A null result is reported with a null message.
                    listener.onNetWorkError(keyword, result != null ? result.getReturnDesc() : null);
                }
            }

            @Override
            public void onHttpRequestError(int errorCode, int requestType, String msg, ServerInfo info)
            {
                mHandle = null;
                if (listener != null)
                {
                    listener.onNetWorkError(keyword, msg);
                }
            }
        }, request.getPostContent());
    }

    /**
     * Safe to call when idle: with no handle it does nothing.
     */
    public void cancel()
    {
        if (mHandle != null)
        {
            mHandle.cancel();
            mHandle = null;
        }
    }
}

/*
 * Wraps SearchMatchRequest for the search result page's associate words. It passes success through
 * unchanged, but on error it calls the listener with the message first and the keyword second.
 * Each helper owns one request, so a newer word cancels this helper's older request.
 */
package com.iflytek.control.network;

import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordResult;

/**
 * 搜索结果页输入框的联想词请求（见 {@link SearchMatchRequest}）。
 */
public class NetworkHelper
{
    public interface NetworkListener
    {
        /**
         * The argument order is message, then keyword, which is the reverse of the other helpers'
         * listeners.
         */
        void onNetWorkError(String errorInfo, String keyWord);

        void onNetWorkComplete(QuerySearchMatchWordResult results);
    }

    private final SearchMatchRequest mRequest = new SearchMatchRequest();

    public void searchMatchWord(String keyWord, final NetworkListener listener)
    {
        mRequest.request(keyWord, new SearchMatchRequest.SearchMatchListener()
        {
            @Override
            public void onNetWorkComplete(QuerySearchMatchWordResult result)
            {
                if (listener != null)
                {
                    listener.onNetWorkComplete(result);
                }
            }

            @Override
            public void onNetWorkError(String keyword, String msg)
            {
                if (listener != null)
                {
                    // The two values are swapped here to fit NetworkListener's order.
                    listener.onNetWorkError(msg, keyword);
                }
            }
        });
    }
}

/*
 * Wraps SearchMatchRequest for the ringtone-show search page's associate words, passing success
 * and errors straight through in the same order. Each helper owns one request, so a newer word
 * cancels this helper's older one. cancelAll stops the latest request app-wide.
 */
package com.iflytek.control.network;

import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordResult;

/**
 * 彩铃秀搜索页输入框的联想词请求（见 {@link SearchMatchRequest}）。
 */
public class SearchMatchHelper
{
    public interface NetWorkListener
    {
        void onNetWorkError(String key, String message);

        void onNetWorkComplete(QuerySearchMatchWordResult result);
    }

    private final SearchMatchRequest mRequest = new SearchMatchRequest();

    /** Cancels the match-word request still running, if any (e.g. when the page closes). */
    public static void cancelAll()
    {
        SearchMatchRequest.cancelAll();
    }

    /**
     * Blank or null words send nothing and get no callback. The previous request is still
     * cancelled.
     */
    public void requestMatch(String keyWord, final NetWorkListener listener)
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
                    listener.onNetWorkError(keyword, msg);
                }
            }
        });
    }
}

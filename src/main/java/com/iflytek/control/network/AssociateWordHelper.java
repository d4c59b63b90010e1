/*
 * Wraps SearchMatchRequest for the search page's associate words, passing results and errors to
 * its own listener type with the same argument order. Each helper owns one SearchMatchRequest, so
 * a new word cancels this helper's previous request. The static cancelRequest stops whichever
 * request across the app asked last.
 */
package com.iflytek.control.network;

import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordResult;

/**
 * 搜索页输入框的联想词请求（见 {@link SearchMatchRequest}）。出错时告诉监听出错的词和原因。
 */
public class AssociateWordHelper
{
    public interface AssociateWordListener
    {
        void onNetWorkError(String keyword, String err);

        void onNetWorkComplete(QuerySearchMatchWordResult result);
    }

    /**
     * One request per helper: asking again cancels the earlier request from this helper only.
     */
    private final SearchMatchRequest mRequest = new SearchMatchRequest();

    /**
     * A null or blank keyword sends nothing and calls neither callback.
     */
    public void requestAssociateWords(String keyWord, final AssociateWordListener listener)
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

    /** Cancels the associate-word request still running, if any (e.g. when the page closes). */
    public static void cancelRequest()
    {
        // Static, so it does not need this helper. It cancels the latest SearchMatchRequest from
        // any helper.
        SearchMatchRequest.cancelAll();
    }

    /**
     * Same as requestAssociateWords.
     */
    public void request(String keyWord, AssociateWordListener listener)
    {
        requestAssociateWords(keyWord, listener);
    }
}

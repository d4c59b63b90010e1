/*
 * Receives the call-show ranking responses for one recommend column and passes them to a
 * RecommendListener: action 275 is the first page and reports onRefresh, while action -1 is a
 * later page and reports onLoadMore. The first page with items is stored in rankingResult, and
 * later pages are merged into it, so a first page with items must have arrived before any later
 * page. Network failure, cached results and failed requests all end in onError. The column id
 * comes from the app's queried config, with "17" as the fallback.
 */
package com.iflytek.smartcall.recommend;

import android.content.Context;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.request.RingShowRankingRequest;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Ranking_Result;
import com.iflytek.http.protocol.RequestTask;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

/**
 * 彩铃秀请求结果响应
 */
public final class RingShowRankingCallback implements ProtocolCallbacks.ResponseListener
{
    /**
     * Receives every outcome; it must not be null, since no call checks it.
     */
    RecommendListener listener;

    private Context context;

    public RingShowRankingCallback(RecommendListener listener, Context context)
    {
        this.listener = listener;
        this.context = context;
        // Field initializers such as colId = "" run before this body, so the value set here is the
        // one that stays.
        QueryConfigsResult config = MyApplication.getInstance().getQueryConfigs();
        if (config != null && config.mCallShowInfo != null && StringUtils.isNotBlank(config.mCallShowInfo.mRecommendColId))
        {
            colId = config.mCallShowInfo.mRecommendColId;
        }
        if (StringUtils.isBlank(colId))
        {
            colId = "17";
        }
    }

    @Override
    public void onVolleyResponse(BaseResult result, int actionId, boolean isCache, ServerInfo serverInfo)
    {
        // First-page response; both failure branches below report onError the same way whether or
        // not an earlier page exists.
        if (actionId == 275)
        {
            // 下拉接口请求结果响应
            if (isCache || result == null)
            {
                // 网络失败

                if (rankingResult != null && rankingResult.size() > 0)
                {
                    context.getString(R.string.net_fail_tip);
                    listener.onError();
                } else
                {
                    context.getString(R.string.net_fail_tip);
                    listener.onError();
                }

            } else
            {
                // The cast assumes action 275 always carries a Q_RingShow_Ranking_Result.
                Q_RingShow_Ranking_Result ranking = (Q_RingShow_Ranking_Result) result;

                if (ranking.requestSuccess())
                {

                    if (ranking.size() > 0)
                    {
                        result = new Q_RingShow_Ranking_Result();
                        ((Q_RingShow_Ranking_Result) result).mRingShowList = new ArrayList<RingShowItem>();

                        ((Q_RingShow_Ranking_Result) result).merge(ranking);

                        // A successful non-empty first page replaces the stored result, so later
                        // pages are merged into the newest first page.
                        rankingResult = ranking;

                        // hasMore tells the listener whether to allow loading another page.
                        if (rankingResult.hasMore())
                        {
                            listener.onRefresh(rankingResult.mRingShowList, true);
                        } else
                        {
                            listener.onRefresh(rankingResult.mRingShowList, false);
                        }
                    } else
                    {
                        // An empty first page reports a null list and no more pages, and leaves
                        // the stored result as it was.
                        listener.onRefresh(null, false);
                    }
                } else
                {
                    // 请求失败
                    if (rankingResult != null && rankingResult.size() > 0)
                    {
                        listener.onError();
                    } else
                    {
                        listener.onError();
                    }
                }

            }
        } else if (actionId == -1)
        {
            // A later page that is cached or missing is treated as a network failure.
            if (isCache || result == null)
            {
                // 网络失败
                context.getString(R.string.net_fail_tip);
                listener.onError();
            } else
            {
                Q_RingShow_Ranking_Result rankingPullUp = (Q_RingShow_Ranking_Result) result;
                if (result.requestSuccess())
                {
                    if (rankingPullUp.size() > 0)
                    {
                        // rankingResult must already hold a first page here; only the new page's
                        // items are passed to the listener, while hasMore is read from the merged
                        // result.
                        rankingResult.merge(rankingPullUp);
                        if (rankingResult.hasMore())
                        {
                            listener.onLoadMore(rankingPullUp.mRingShowList, true);
                        } else
                        {
                            listener.onLoadMore(rankingPullUp.mRingShowList, false);
                        }
                    } else
                    {
                        // 暂无更多
                        listener.onLoadMore(rankingPullUp.mRingShowList, false);
                    }
                } else
                {
                    // 请求失败
                    listener.onError();
                }
            }
        }
    }

    /**
     * Asks for the first page of the recommend column; the answer comes to onVolleyResponse as
     * action 275.
     */
    public void refresh()
    {
        // Cancels any first-page request still running, so only the newest refresh can answer.
        if (firstRequest != null)
        {
            firstRequest.cancel();
        }
        RingShowRankingRequest request = new RingShowRankingRequest(null, null);
        request.colId = colId;
        firstRequest = new RequestTask(request, this).execute(null);
    }

    /**
     * Last non-empty first page, with every later page merged into it; null until one arrives.
     */
    Q_RingShow_Ranking_Result rankingResult;

    RequestTask firstRequest;

    RequestTask secondRequest;

    /**
     * Column id sent with each refresh; set by the constructor to the configured id or "17".
     */
    String colId = "";

}

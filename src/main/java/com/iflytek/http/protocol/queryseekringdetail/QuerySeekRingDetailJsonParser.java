/*
 * Parses the JSON reply for one seek-ring question into a QuerySeekRingDetailResult. Status and
 * paging fields come from the nested "result" object, while the question and its answers come from
 * the root-level "askinfo" object, reusing the item types of QueryAskRingListResult. Every key is
 * optional: an absent key leaves the matching field untouched.
 */
package com.iflytek.http.protocol.queryseekringdetail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;
import com.iflytek.utility.NumberParser;

public final class QuerySeekRingDetailJsonParser extends JsonResultParser
{
    @Override
    protected final BaseResult parseResult(String json) // 父类方法使用protected
    {
        JSONObject rootJson = JSONObject.parseObject(json);
        JSONObject resultJson = rootJson.getJSONObject("result");
        QuerySeekRingDetailResult r = new QuerySeekRingDetailResult();

        // Each field is copied only when its key is present, so a reply with a partial "result"
        // object still parses.
        if (resultJson.containsKey("status"))
            r.setStatus(resultJson.getString("status"));

        if (resultJson.containsKey("returndesc"))
            r.setReturnDesc(resultJson.getString("returndesc"));

        if (resultJson.containsKey("returncode"))
            r.setReturnCode(resultJson.getString("returncode"));

        if (resultJson.containsKey("pgid"))
            r.setPageId(resultJson.getString("pgid"));

        // Counts arrive as strings and NumberParser is given 0 as the fallback, so for example
        // "pcount":"3" sets a page count of 3.
        if (resultJson.containsKey("pcount"))
            r.setPageCount(NumberParser.parseInt(resultJson.getString("pcount"), 0));

        if (resultJson.containsKey("total"))
            r.setTotal(NumberParser.parseInt(resultJson.getString("total"), 0));

        if (resultJson.containsKey("pgsize"))
            r.setPageSize(NumberParser.parseInt(resultJson.getString("pgsize"), 0));

        if (resultJson.containsKey("page"))
            r.setPageIndex(NumberParser.parseInt(resultJson.getString("page"), 0));

        if (rootJson.containsKey("askinfo"))
        {
            JSONObject infoObj = rootJson.getJSONObject("askinfo");
            // The key may be present with a null value, hence the separate null check before
            // askring and answerlist are read.
            if (infoObj != null)
            {
                if (infoObj.containsKey("askring"))
                {
                    JSONObject ringObj = infoObj.getJSONObject("askring");
                    if (ringObj != null)
                    {
                        r.mAskRingItem = new QueryAskRingListResult.AskRingItem(ringObj);
                    }
                }

                if (infoObj.containsKey("answerlist"))
                {
                    JSONArray answersObj = infoObj.getJSONArray("answerlist");

                    if (answersObj != null)
                    {
                        // The raw array is viewed as JSONObject elements; answers are appended to
                        // mAnswerInfos in array order, and null entries are skipped.
                        for (JSONObject tmpObj : (Iterable<JSONObject>) (Iterable) answersObj)
                        {
                            if (tmpObj != null)
                            {
                                QueryAskRingListResult.AnswerInfo info = new QueryAskRingListResult.AnswerInfo(tmpObj);
                                r.mAnswerInfos.add(info);
                            }
                        }
                    }
                }
            }
        }

        return r;
    }
}

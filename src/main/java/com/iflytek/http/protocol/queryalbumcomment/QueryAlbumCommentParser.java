/*
 * Parses the JSON reply for a page of album comments into a QueryAlbumCommentResult. The base
 * fields come from the result member, and each comment object becomes a CommentItem in reply
 * order.
 */
package com.iflytek.http.protocol.queryalbumcomment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * Reads a page of an album's comments: the "result" member (status and paging) and the
 * comments ("comment").
 */
public final class QueryAlbumCommentParser extends JsonResultParser
{
    @Override
    protected final BaseResult parseResult(String json)
    {
        JSONObject obj = JSONObject.parseObject(json);
        if (obj == null)
        {
            // Text that parses to no object gives null instead of a result.
            return null;
        }
        QueryAlbumCommentResult result = new QueryAlbumCommentResult();
        JSONObject resultObj = obj.getJSONObject("result");
        // Without a result member, the base fields are read from the top-level object.
        fillBaseResult(result, resultObj != null ? resultObj : obj);
        JSONArray array = obj.getJSONArray("comment");
        if (array != null)
        {
            for (int i = 0; i < array.size(); i++)
            {
                JSONObject o = array.getJSONObject(i);
                if (o != null)
                {
                    result.mCommentList.add(new CommentItem(o));
                }
            }
        }
        return result;
    }
}

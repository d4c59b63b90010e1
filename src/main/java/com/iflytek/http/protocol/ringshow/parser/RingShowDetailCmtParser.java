/*
 * Parses one page of comments for a ring show. The status block fills the base fields, and each
 * non-null entry of "comment" becomes a CommentItem in array order.
 */
package com.iflytek.http.protocol.ringshow.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.ringshow.response.Q_Ringshow_Detail_Cmt_Result;

import java.util.ArrayList;

/**
 * ClassName: RingShowDetailCmtParser.java<br>
 * Description: 铃声秀明细评论解析类<br>
 */
public final class RingShowDetailCmtParser extends JsonResultParser {
    
    @Override
    protected final BaseResult parseResult(String jsonObject) {
        
        JSONObject detayobject = JSONObject.parseObject(jsonObject);
        JSONObject obj = detayobject.getJSONObject("result");
        Q_Ringshow_Detail_Cmt_Result result = new Q_Ringshow_Detail_Cmt_Result();
        fillBaseResult(result,obj);
        if (detayobject.containsKey("comment")) {
            JSONArray array = detayobject.getJSONArray("comment");
            // If "comment" is absent or null, mComments keeps whatever
            // Q_Ringshow_Detail_Cmt_Result set. When present, the list is replaced even if the
            // array is empty.
            if (array != null) {
                result.mComments = new ArrayList<CommentItem>();
                // Elements are cast to JSONObject, so a non-object entry throws rather than being
                // skipped.
                for (JSONObject object : (Iterable<JSONObject>) (Iterable) array) {
                    if (object != null) {
                        CommentItem subItem = new CommentItem(object);
                        result.mComments.add(subItem);
                    }
                }
            }
        }
        return result;
    }
}

/*
 * Parses the reply to posting a comment: the base status from "result", the coins granted as an
 * int, and the id of the new comment.
 */
package com.iflytek.http.protocol.ringshow.parser;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ringshow.response.M_Ringshow_Cmt_Result;
import com.iflytek.utility.NumberParser;

/**
 * ClassName: RingShowCmtParser.java<br>
 * Description: 作品评论请求结果解析类<br>
 */
public final class RingShowCmtParser extends JsonResultParser {
    
    @Override
    protected final BaseResult parseResult(String jsonObject) {
        BaseResult baseResult = null;
        JSONObject detayobject = JSONObject.parseObject(jsonObject);
        JSONObject obj = detayobject.getJSONObject("result");
        M_Ringshow_Cmt_Result result = new M_Ringshow_Cmt_Result();
        fillBaseResult(result,obj);
        // A coin value that is not a number becomes 0. An absent key leaves mAddMoney at its
        // initial value.
        if (detayobject.containsKey("coin")) {
            result.mAddMoney = NumberParser.parseInt(
                    detayobject.getString("coin"), 0);
        }
        if (detayobject.containsKey("commentid")) {
            result.mId = detayobject.getString("commentid");
        }
        // baseResult only widens the type; the object returned is the M_Ringshow_Cmt_Result.
        baseResult = result;
        return baseResult;
    }
}

/*
 * Reads the coin count awarded for a share. Status comes from the "result" object, and the
 * top-level "coin" string becomes mAddMoney, with 0 passed as the parse fallback. When "coin" is
 * absent, mAddMoney keeps S_Share_Result's default.
 */
package com.iflytek.http.protocol.ringshow.parser;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ringshow.response.S_Share_Result;
import com.iflytek.utility.NumberParser;

/**
 *
 * 分享独立精灵成功获得金币数量接口解析类
 */
public final class RingShowShareParser extends JsonResultParser
{
    @Override
    protected final BaseResult parseResult(String str) {
        JSONObject item = JSONObject.parseObject(str);
        JSONObject jresult = item.getJSONObject("result");

        S_Share_Result result = new S_Share_Result();
        parseBaseResult(result, jresult);

        if(item.containsKey("coin"))
        {
            result.mAddMoney = NumberParser.parseInt(item.getString("coin"), 0);
        }
        return result;
    }
}

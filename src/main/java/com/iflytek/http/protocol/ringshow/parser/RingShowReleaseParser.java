package com.iflytek.http.protocol.ringshow.parser;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ringshow.response.S_RingShow_Result;

/**
 * Reads the reply to a released ring show: the "result" block, the new show's id, the coins
 * earned (0 when absent or no number) and its share address.
 */
public final class RingShowReleaseParser extends JsonResultParser
{
    @Override
    protected final BaseResult parseResult(String str)
    {
        JSONObject item = JSONObject.parseObject(str);
        if (item == null)
        {
            return null;
        }
        S_RingShow_Result result = new S_RingShow_Result();
        parseBaseResult(result, item.getJSONObject("result"));
        result.id = item.getString("id");
        String coin = item.getString("coin");
        try
        {
            result.coin = coin == null ? 0 : Integer.parseInt(coin.trim());
        }
        catch (NumberFormatException e)
        {
            result.coin = 0;
        }
        result.shurl = item.getString("shurl");
        return result;
    }
}

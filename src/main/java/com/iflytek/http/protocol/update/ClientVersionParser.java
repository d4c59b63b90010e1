package com.iflytek.http.protocol.update;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * Reads the answer to CheckVersionRequest: the status in "result" and whether to update in
 * "uptp" ("0" no, "1" forced, "2" suggested).
 */
public final class ClientVersionParser extends JsonResultParser
{
    @Override
    protected final BaseResult parseResult(String json)
    {
        JSONObject root = JSONObject.parseObject(json);
        ClientVersionResult result = new ClientVersionResult();
        fillBaseResult(result, root.getJSONObject("result"));
        result.mNeedUpdate = root.getString("uptp");
        return result;
    }
}

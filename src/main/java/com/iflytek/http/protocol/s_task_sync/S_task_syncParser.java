package com.iflytek.http.protocol.s_task_sync;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * Reads the reply of s_task_sync: the status fields of its "result" object, and the work
 * number, effect tip and effect time (wkno, efftips, efftime) beside them.
 */
public final class S_task_syncParser extends JsonResultParser
{
    @Override
    protected BaseResult parseJson(String json)
    {
        JSONObject root = JSONObject.parseObject(json);
        if (root == null)
        {
            return null;
        }
        JSONObject node = root.getJSONObject("result");
        if (node == null)
        {
            node = root;
        }
        S_task_syncResult result = new S_task_syncResult();
        fillBaseResult(result, node);
        result.mWkno = node.getString("wkno");
        result.mEffTips = node.getString("efftips");
        result.mEffTime = node.getString("efftime");
        return result;
    }
}

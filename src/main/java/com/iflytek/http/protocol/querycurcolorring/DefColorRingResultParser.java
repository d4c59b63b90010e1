/*
 * Turns a JSON reply into a DefColorRingResult. The status, return description and return code
 * come from the nested "result" object, while the add-money amount and the ring item are read from
 * the top level. A key that is absent leaves its field at the default that DefColorRingResult
 * gives it.
 */
package com.iflytek.http.protocol.querycurcolorring;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.utility.NumberParser;

public final class DefColorRingResultParser extends JsonResultParser
{
    @Override
    protected final BaseResult parseResult(String result)
    {
        JSONObject jo = JSONObject.parseObject(result);
        // The three status fields are read only from this nested object, so the reply must contain
        // "result".
        JSONObject result_jsonObject = jo.getJSONObject("result");

        DefColorRingResult information = new DefColorRingResult();
        if (result_jsonObject.containsKey("status"))
        {
            information.setStatus(result_jsonObject.getString("status"));
        }
        if (result_jsonObject.containsKey("returndesc"))
        {
            information.setReturnDesc(result_jsonObject.getString("returndesc"));
        }
        if (result_jsonObject.containsKey("returncode"))
        {
            information.setReturnCode(result_jsonObject.getString("returncode"));
        }
        if (jo.containsKey("addmoney"))
        {
            // The second argument, 0, is the fallback value handed to the number parser.
            information.mAddMoney = NumberParser.parseInt(jo.getString("addmoney"), 0);
        }
        if (jo.containsKey("resitem"))
        {
            JSONObject info_jsonObj = jo.getJSONObject("resitem");
            // The whole "resitem" object is given to RingResItem, which reads its own keys.
            information.mDefColorRingItem = new RingResItem(info_jsonObj);
        }
        return information;
    }

}

/*
 * Parses the user-money reply into a QueryUserMoneyResult: status, description and code come from
 * the nested "result" object, while money and freezemoney are read from the top level.
 */
package com.iflytek.http.protocol.queryusermoney;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

public final class QueryUserMoneyParser extends JsonResultParser {

    @Override
    protected BaseResult parseJson(String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        if (null == jsonObject) {
            return null;
        }
        QueryUserMoneyResult result = null;
        JSONObject resultObj = jsonObject.getJSONObject("result");
        // Without a "result" object the method returns null even if money fields exist. Example:
        // {"result":{"returncode":"0"},"money":"12"} gives return code "0", money "12" and a null
        // freeze amount.
        if (null != resultObj) {
            result = new QueryUserMoneyResult();
            if (resultObj.containsKey("status")) {
                result.setStatus(resultObj.getString("status"));
            }
            if (resultObj.containsKey("returndesc")) {
                result.setReturnDesc(resultObj.getString("returndesc"));
            }
            if (resultObj.containsKey("returncode")) {
                result.setReturnCode(resultObj.getString("returncode"));
            }
            if (jsonObject.containsKey("money")) {
                result.setMoney(jsonObject.getString("money"));
            }
            if (jsonObject.containsKey("freezemoney")) {
                result.mFreezeMoney = jsonObject.getString("freezemoney");
            }
        }

        return result;
    }

}

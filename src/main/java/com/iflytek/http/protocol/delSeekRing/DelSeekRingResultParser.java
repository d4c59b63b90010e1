/*
 * Reads the reply to an ask-for-ringtone deletion. Status, return description and return code come
 * from the nested result object, while rewards comes from the root.
 */
package com.iflytek.http.protocol.delSeekRing;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * 说明 ：删除求铃声作品响应数据类解析
 */
public final class DelSeekRingResultParser extends JsonResultParser {

	@Override
	protected final BaseResult parseJson(String json) {
		JSONObject rootObject = JSONObject.parseObject(json);
		// The root must hold a result object, and each key absent from it leaves the matching
		// result field unset.
		JSONObject resultObject = rootObject.getJSONObject("result");
		DelSeekRingResult result = new DelSeekRingResult();
		if(resultObject.containsKey("status")){
			result.setStatus(resultObject.getString("status"));
		}
		if(resultObject.containsKey("returndesc")){
			result.setReturnDesc(resultObject.getString("returndesc"));
		}
		if(resultObject.containsKey("returncode")){
			result.setReturnCode(resultObject.getString("returncode"));
		}
		if (rootObject.containsKey("rewards")) {
			result.mRewards = rootObject.getString("rewards");
		}
		return result;
	}

}

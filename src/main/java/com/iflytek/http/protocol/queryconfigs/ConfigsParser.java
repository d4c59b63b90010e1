/*
 * Parses the configuration reply. The "result" object fills the shared status fields, and each
 * object in "cfgs" is handed to QueryConfigsResult.parser in order. The finished result is stored
 * on the MyApplication instance before it is returned, so it replaces the stored configs even when
 * "cfgs" was missing.
 */
package com.iflytek.http.protocol.queryconfigs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.LogUtils;

import java.util.Iterator;

public final class ConfigsParser extends JsonResultParser {

	@Override
	protected final BaseResult parse(String str) {
		JSONObject obj = JSONObject.parseObject(str);
		JSONObject resultObj = obj.getJSONObject("result");
		QueryConfigsResult result = new QueryConfigsResult();
		if (resultObj != null) {
			parseBaseResult(result, resultObj);
		}

		if (obj.containsKey("cfgs")) {
			JSONArray array = obj.getJSONArray("cfgs");
			if (array != null) {
				if (Logger.logFlag) {
					Logger.log().e("config:" + array.toString());
				}
				Iterator<Object> it = array.iterator();
				int count = 0;
				while (it.hasNext()) {
					// The try sits inside the loop, so an entry that throws is printed and skipped
					// while later entries are still parsed.
					try {
						JSONObject o = (JSONObject) it.next();
						LogUtils.debug("cfgdebug", "parseFromJson: parse:" + count+"/"+array.size() +" text:"+ o.toString());
						// count is used only to number the debug log lines.
						count++;
						result.parser(o);
					} catch ( Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
		MyApplication.getInstance().configsResult = result;
		return result;
	}

}

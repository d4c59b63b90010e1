/*
 * Parses the JSON reply of the album-share protocol into a ShareAlbumResult. Status fields come
 * from the nested "result" object, and the share URL, amount and share format come from the top
 * level.
 */
package com.iflytek.http.protocol.sharealbum;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.utility.NumberParser;

/**
 * 解析分享专辑接口返回结果
 */
public final class ShareAlbumParser extends JsonResultParser {

	/**
	 * Passed on to setShareFormat to pick the cache key: "3" selects the album key and "2" the
	 * suit key.
	 */
	private String formatType;

	public ShareAlbumParser(String formatType) {
		this.formatType = formatType;
	}

	@Override
	protected final BaseResult parseResult(final String reponseBody) {

		JSONObject jsonObject = JSONObject.parseObject(reponseBody);
		JSONObject jsObjectResult = jsonObject.getJSONObject("result");

		ShareAlbumResult result = new ShareAlbumResult();

		if (jsObjectResult.containsKey("status")) {
			result.setStatus(jsObjectResult.getString("status"));
		}
		if (jsObjectResult.containsKey("returndesc")) {
			result.setReturnDesc(jsObjectResult.getString("returndesc"));
		}
		if (jsObjectResult.containsKey("returncode")) {
			result.setReturnCode(jsObjectResult.getString("returncode"));
		}
		if (jsonObject.containsKey("shareurl")) {
			result.mShareUrl = jsonObject.getString("shareurl");
		}

		if (jsonObject.containsKey("addmoney")) {
			// Converted with 0 as the default, so "10" gives 10.
			result.mAddMoney = NumberParser.parseInt(jsonObject.getString("addmoney"), 0);
		}

		if (jsonObject.containsKey("shareformat")) {
			// The format text goes into the cache, not onto the result. A blank format, or a type
			// other than "2" or "3", stores nothing.
			result.setShareFormat(formatType, jsonObject.getString("shareformat"));
		}

		return result;
	}

}

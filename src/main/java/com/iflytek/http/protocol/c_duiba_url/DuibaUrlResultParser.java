/*
 * Turns the reply text into a C_duiba_gurl_Result. If FileSuffixUtils.isValidUrl accepts the text,
 * it is stored as mUrl with status success; otherwise the status is failure with a try-again-later
 * message.
 */
package com.iflytek.http.protocol.c_duiba_url;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.utility.FileSuffixUtils;

/**
 * 类说明 解析地址是否可以访问数据的解析类
 */
public final class DuibaUrlResultParser extends JsonResultParser {

	@Override
	protected final BaseResult parseJson(String mUrl) {
		BaseResult result = new C_duiba_gurl_Result();
		if (FileSuffixUtils.isValidUrl(mUrl)) {
			result.setStatus("success");
			((C_duiba_gurl_Result) result).mUrl=mUrl;
		} else {
			result.setStatus("failure");
			result.setReturnDesc("出错了，请稍后再试");
		}
		return result;
	}

}

/*
 * Routes the user-info request to its URL and parses the response with QueryADParser, returning
 * null when parsing fails.
 */
package com.iflytek.http.protocol.queryuserinfo;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取支付广告接口
 * 
 * 
 */
public class QueryADRequestHandler extends BaseRequestHandler {

	@Override
	protected String getUrl(BaseRequest request, String url) {
		// Builds the query-user-info URL from the base and logs it to the error log.
		url = App.getInstance().getUrlBuilder().getQueryUserInfoUrl(url);
		IFlytekLog.e("********url**********", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream os) {
		// Stays null when QueryADParser throws XML or read errors; those are only printed.
		BaseResult result = null;
		try {
			result = new QueryADParser().parse(os);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

}

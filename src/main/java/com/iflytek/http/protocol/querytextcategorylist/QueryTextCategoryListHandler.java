/*
 * Supplies the URL and response parsing for the text ringtone category list request. getUrl
 * rewrites the base URL through the application's URL builder and logs it, and parseResult runs
 * QueryTextCategoryListResultParser over the response bytes.
 */
package com.iflytek.http.protocol.querytextcategorylist;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.FileLogger;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 文本类铃声分类列表接口
 * <P>
 * 
 */
public class QueryTextCategoryListHandler extends BaseRequestHandler {

	/** @see com.iflytek.http.protocol.BaseRequestHandler#getUrl(com.iflytek.http.protocol.BaseRequest, java.lang.String) */
	@Override
	protected String getUrl(BaseRequest request, String url) {
		// The incoming url is the base the builder extends; the built URL is logged to the error
		// log and to the file log.
		url = App.getInstance().getUrlBuilder().getQueryTextCategoryListUrl(url);
		IFlytekLog.e("****url****", url);
		FileLogger.log("query text category list: url = " + url);
		return url;
	}

	/** @see com.iflytek.http.protocol.BaseRequestHandler#parseResult(java.io.ByteArrayOutputStream) */
	@Override
	protected BaseResult parseResult(ByteArrayOutputStream os) {
		// Stays null if parsing throws, so callers get null rather than an exception for malformed
		// XML or read errors.
		BaseResult result = null;
		try {
			result = new QueryTextCategoryListResultParser().parse(os);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}

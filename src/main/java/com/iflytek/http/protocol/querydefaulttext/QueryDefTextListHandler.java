/*
 * Builds the URL for the default-text list query and turns the buffered response into a result.
 * getUrl asks the app's URL builder for the URL, passing the given result string, and logs it
 * twice before returning it; parseResult hands the bytes to QueryDefTextListResultParser.
 */
package com.iflytek.http.protocol.querydefaulttext;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.FileLogger;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryDefTextListHandler extends BaseRequestHandler {

	@Override
	protected String getUrl(BaseRequest request,String result) {
		String url = App.getInstance().getUrlBuilder().getQueryDefTextListUrl(result);
		IFlytekLog.e("****url****", url);
		FileLogger.log("query default text list: url = " + url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream bao) {
		
		BaseResult result = null;
		try {
			result = new QueryDefTextListResultParser().parse(bao);
		} catch (XmlPullParserException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
		// This is null when parsing throws, because the exception is only printed, so callers must
		// check for null.
		return result;
		
	}

}

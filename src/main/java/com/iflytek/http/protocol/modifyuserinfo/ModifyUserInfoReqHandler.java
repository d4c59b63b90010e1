/*
 * Builds the modify-user-info URL with getModifyUserInfoUrl, logs it, and parses the response
 * bytes into a result with ModifyUserInfoResultParser.
 */
package com.iflytek.http.protocol.modifyuserinfo;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ModifyUserInfoReqHandler extends BaseRequestHandler {

	@Override
	protected String getUrl(BaseRequest request, String requestContent) {
		String mUrl = App.getInstance().getUrlBuilder().
				getModifyUserInfoUrl(requestContent);
		
		IFlytekLog.e("******url******", mUrl);
		
		return mUrl;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream outputStream) {
		// Left null when parsing throws XmlPullParserException or IOException; the trace is only
		// printed, so callers must handle a null result.
		BaseResult result = null;
		try {
			result = new ModifyUserInfoResultParser().parse(outputStream);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}

/*
 * Builds the open-color-ring URL from the packed request content, logs it, and parses the response
 * bytes with OpenRingParser. XmlPullParserException and IOException are printed and not rethrown,
 * so parseResult then returns null and callers must check for it.
 */
package com.iflytek.http.protocol.openring;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class OpenRingRequestHandler extends BaseRequestHandler {

	@Override
	protected String getUrl(BaseRequest request, String requestContent) {
		String mUrl = App.getInstance().getUrlBuilder().getOpenColorRingUrl(requestContent);
		IFlytekLog.e("********url**********", mUrl);
		return mUrl;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream outputStream) {
		BaseResult result = null;
		try {
			result = new OpenRingParser().parse(outputStream);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}

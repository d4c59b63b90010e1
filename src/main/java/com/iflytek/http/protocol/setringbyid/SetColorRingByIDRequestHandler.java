/*
 * Handler for the request that sets a color ring by id; it builds the endpoint address and turns
 * the response bytes into a plain BaseResult. getUrl passes the md5 to the app-wide URL builder
 * and logs the resulting address at error level. parseResult runs BaseResultParser over the body.
 */
package com.iflytek.http.protocol.setringbyid;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class SetColorRingByIDRequestHandler extends BaseRequestHandler {

	@Override
	protected String getUrl(BaseRequest request, String md5) {
		String url = App.getInstance().getUrlBuilder().getSetColorRingByIdUrl(md5);
		IFlytekLog.e("********url**********", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream responseBody) {
		BaseResult result = null;
		try {
			result = new BaseResultParser().parse(responseBody);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// After an XML or IO failure the stack trace is printed and null is returned, so callers
		// get null rather than an exception.
		return result;
	}
}

/*
 * Resolves the makeandshare endpoint URL from the packed request content and turns the response
 * bytes into a result with MakeAndShareParser. The URL is written to the log at error level before
 * it is returned.
 */
package com.iflytek.http.protocol.makeandshare;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class MakeAndShareHandler extends BaseRequestHandler {

	@Override
	protected String getUrl(BaseRequest request, String requestContent) {
		// The interface name here is the same string MakeAndShareRequest sets as its request name.
		String mUrl = App.getInstance().getUrlBuilder().getRequestUrlByInterfaceName("makeandshare", requestContent);
		IFlytekLog.e("********url**********", mUrl);
		return mUrl;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream outputStream) {
		// Stays null when the parser throws XmlPullParserException or IOException; the trace is
		// printed and callers get null instead of an exception.
		BaseResult result = null;
		try {
			result = new MakeAndShareParser().parse(outputStream);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}

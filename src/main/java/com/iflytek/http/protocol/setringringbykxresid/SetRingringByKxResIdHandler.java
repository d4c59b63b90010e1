/*
 * Supplies the address and response parsing for one server request. getUrl asks the app-wide URL
 * builder for this request's address, stamped with the call time, and logs it. parseResult feeds
 * the buffered response bytes to SetRingringByKxResIdParser to build a BaseResult.
 */
package com.iflytek.http.protocol.setringringbykxresid;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class SetRingringByKxResIdHandler extends BaseRequestHandler {
	@Override
	protected String getUrl(BaseRequest request, String callTime) {
		String url = App.getInstance().getUrlBuilder()
				.getSetRingRingByKxResIdUrl(callTime);
		IFlytekLog.e("********url**********", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream os) {
		BaseResult result = null;
		try {
			result = new SetRingringByKxResIdParser().parse(os);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Stays null when the parser throws, because those exceptions are only printed and never
		// rethrown.
		return result;
	}

}

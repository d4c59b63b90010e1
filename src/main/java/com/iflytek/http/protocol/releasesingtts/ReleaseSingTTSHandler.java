/*
 * Handles the sing-TTS release request. getUrl gets the release address for the packed data from
 * the URL builder and logs it. parseResult reads the reply with ReleaseSingTTSParser.
 */
package com.iflytek.http.protocol.releasesingtts;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ReleaseSingTTSHandler extends BaseRequestHandler{

	@Override
	protected String getUrl(BaseRequest request, String pack) {
		String url = App.getInstance().getUrlBuilder().getReleaseSingTTSUrl(pack);
		IFlytekLog.e("****url****", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream bos) {
		// Parse failures are printed and swallowed, so a null result is what callers see on bad
		// XML or I/O errors.
		BaseResult result = null;
		try {
			result = new ReleaseSingTTSParser().parse(bos);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

}

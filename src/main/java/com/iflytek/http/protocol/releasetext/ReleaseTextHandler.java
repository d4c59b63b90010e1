/*
 * Handles the text release request. It builds the address with the URL builder's release-text
 * method, logs it, and parses the reply with ReleaseTextParser.
 */
package com.iflytek.http.protocol.releasetext;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ReleaseTextHandler extends BaseRequestHandler{

	@Override
	protected String getUrl(BaseRequest request, String pack){
		String url = App.getInstance().getUrlBuilder().getReleaseTextUrl(pack);
		IFlytekLog.e("****url****", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream bos) {
		// Null is returned when the parser throws; the stack trace is the only trace of the
		// failure.
		BaseResult result = null;
		try{
			result = new ReleaseTextParser().parse(bos);
		}
		catch(XmlPullParserException e){
			e.printStackTrace();
		}
		catch(IOException e){
			e.printStackTrace();
		}
		return result;
	}
}

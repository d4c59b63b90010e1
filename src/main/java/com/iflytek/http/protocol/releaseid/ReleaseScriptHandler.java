/*
 * Handles the release-script-by-id request. It takes the address from the URL builder's
 * release-script method, logs it, and parses the reply with ReleaseScriptByIDParser.
 */
package com.iflytek.http.protocol.releaseid;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ReleaseScriptHandler extends BaseRequestHandler{

	@Override
	protected String getUrl(BaseRequest request, String pack){
		String url = App.getInstance().getUrlBuilder().getReleaseScriptUrl(pack);
		IFlytekLog.e("****url****", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream bos) {
		// Left null on an XML or I/O failure; the exception is printed and not rethrown.
		BaseResult result = null;
		try{
			result = new ReleaseScriptByIDParser().parse(bos);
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

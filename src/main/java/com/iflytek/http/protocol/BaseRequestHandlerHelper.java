/*
 * Adapts BaseRequestHandler to requests known only by an interface name. It builds their URL with
 * the app's URL builder and parses responses with the BaseResultParser it was given.
 */
package com.iflytek.http.protocol;

import com.iflytek.ringdiyclient.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class BaseRequestHandlerHelper extends BaseRequestHandler{

	private BaseResultParser mParser;
	private String mRequestName;
	
	public BaseRequestHandlerHelper(String reqName,BaseResultParser parser) {
		mRequestName = reqName;
		mParser = parser;
	};
	
	@Override
	protected String getUrl(BaseRequest request, String time) {
		return App.getInstance().getUrlBuilder().getRequestUrlByInterfaceName(mRequestName,time);
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream os) {
		
		// Stays null when parsing throws, so the listener then receives a null result.
		BaseResult result = null;
		
		try {
			
			result = this.mParser.parse(os);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
}

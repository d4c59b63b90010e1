/*
 * Handles image-info requests. It builds the URL from the stored interface name and the POST
 * content through the app's URL builder, and parses the response bytes with QueryImageInfoParser.
 */
package com.iflytek.http.protocol.pic.queryimageinfo;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryImageInfoHandler extends BaseRequestHandler
{
	private String mReqName;

	public QueryImageInfoHandler(String reqName)
	{
		this.mReqName = reqName;
	}

	protected String getUrl(BaseRequest request, String postContent)
	{
		String url = App.getInstance().getUrlBuilder().getRequestUrlByInterfaceName(this.mReqName, postContent);
		IFlytekLog.e("******url******", url);
		return url;
	}

	/**
	 * On an XmlPullParserException or IOException, prints the stack trace and returns null, so
	 * callers must handle a null result.
	 */
	protected BaseResult parseResult(ByteArrayOutputStream baos)
	{
		BaseResult result = null;
		QueryImageInfoParser parser = new QueryImageInfoParser();
		try
		{
			result = parser.parse(baos);
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return result;
	}
}

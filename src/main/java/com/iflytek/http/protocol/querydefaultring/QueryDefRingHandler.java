/*
 * Builds the default-ring query URL from the packed post content and parses the response bytes
 * with QueryDefRingResultParser. Parse or read errors are printed and produce a null result, so
 * callers must check for null.
 */
package com.iflytek.http.protocol.querydefaultring;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryDefRingHandler extends BaseRequestHandler
{

	@Override
	protected String getUrl(BaseRequest request, String postContent)
	{
		// The full URL, including the post content, is logged at error level.
		String url = App.getInstance().getUrlBuilder().getQueryDefRingUrl(postContent);
		IFlytekLog.e("****url****", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream os)
	{
		BaseResult result = null;
		try
		{
			result = new QueryDefRingResultParser().parse(os);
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

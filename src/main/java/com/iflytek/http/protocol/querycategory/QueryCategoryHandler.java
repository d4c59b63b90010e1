/*
 * Turns a category query's packed post content into a request URL, and turns the raw response
 * bytes into a QueryCategoryResult that also keeps the full response text. getUrl writes the URL
 * to two logs, and parseResult returns null when the XML or the stream fails.
 */
package com.iflytek.http.protocol.querycategory;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.FileLogger;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryCategoryHandler extends BaseRequestHandler
{

	@Override
	protected String getUrl(BaseRequest request, String postContent)
	{
		String url = App.getInstance().getUrlBuilder().getQueryVSCategoryUrl(postContent);
		IFlytekLog.e("****url****", url);
		FileLogger.log("query category: url = " + url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream os)
	{
		BaseResult result = null;
		try
		{
			result = new QueryCategoryResultParser().parse(os);
			// The bytes are decoded with the platform default charset and stored as the raw XML.
			// The cast requires the parser to return a QueryCategoryResult.
			String xml= new String(os.toByteArray());
			((QueryCategoryResult) result).setXml(xml);
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// Null here means parsing failed, so callers must check for it.
		return result;
	}

}

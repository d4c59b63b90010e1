/*
 * Fetches the anchor list. It builds the URL from getQueryAnchorListUrl, writes it to both the
 * debug log and the file log, and parses the reply with QueryAnchorListResultParser. It also
 * stores the raw response text on the result.
 */
package com.iflytek.http.protocol.queryanchorlist;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.FileLogger;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryAnchorListHandler extends BaseRequestHandler
{
	
	@Override
	protected String getUrl(BaseRequest request, String time)
	{
		String url = App.getInstance().getUrlBuilder().getQueryAnchorListUrl(time);
		IFlytekLog.e("****url****", url);
		FileLogger.log("query anchor list: url = " + url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream os)
	{
		// If parsing throws, setXml is never reached and null is returned after the stack trace is
		// printed.
		BaseResult result = null;
		try
		{
			result = new QueryAnchorListResultParser().parse(os);
			
			// Decodes the full response body with the platform default charset, so the stored text
			// matches the parsed fields only when that charset fits the payload.
			String xml = new String(os.toByteArray());
			
			((QueryAnchorListResult) result).setXml(xml);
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

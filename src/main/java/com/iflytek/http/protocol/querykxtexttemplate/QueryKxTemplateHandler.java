/*
 * Handles kx text-template queries in two steps. It gets the endpoint from the app-wide URL
 * builder, then parses the response with QueryKxTemplateParser. The handler keeps no state, so
 * each call stands alone.
 */
package com.iflytek.http.protocol.querykxtexttemplate;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryKxTemplateHandler extends BaseRequestHandler
{

	@Override
	protected String getUrl(BaseRequest request, String req)
	{
		App app = App.getInstance();
		// The request string goes to the builder unchanged.
		String url = app.getUrlBuilder().getQueryKxtextTemplateUrl(req);
		IFlytekLog.e("********url**********", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream baos)
	{
		QueryKxTemplateParser parser = new QueryKxTemplateParser();
		BaseResult result = null;
		try
		{
			// A parse error is printed rather than thrown, so the method returns null. A caller
			// cannot tell a parse failure apart from an empty response.
			result = parser.parse(baos);
		} catch (XmlPullParserException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return result;
	}

}

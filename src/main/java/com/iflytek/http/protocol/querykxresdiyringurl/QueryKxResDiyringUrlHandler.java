/*
 * Builds the request URL for a kx resource DIY-ring query and parses the response body into a
 * result. The framework in BaseRequestHandler calls getUrl and parseResult; neither keeps state
 * between calls.
 */
package com.iflytek.http.protocol.querykxresdiyringurl;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryKxResDiyringUrlHandler extends BaseRequestHandler
{

	@Override
    protected String getUrl(BaseRequest request, String req)
	{
		App app = App.getInstance();
		// The request string is handed unchanged to the app-wide URL builder, so the query format
		// is decided there.
		String url = app.getUrlBuilder().getQueryKxResDiyringUrlUrl(req);
		IFlytekLog.e("********url**********", url);
		return url;
	}

	@Override
    protected BaseResult parseResult(ByteArrayOutputStream baos)
	{
		QueryKxResDiyringUrlParser parser = new QueryKxResDiyringUrlParser();
		BaseResult result = null;
		try
		{
			// If parsing throws XmlPullParserException or IOException, the stack trace is printed
			// and null is returned. Callers must therefore treat a null result as a failed parse.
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

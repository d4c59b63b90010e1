/*
 * Handles deleting a work. getUrl maps the raw string to the delete-work URL and logs it.
 * parseResult reads the reply with the plain BaseResultParser rather than a request-specific
 * parser. An XML or I/O error is printed and null is returned.
 */
package com.iflytek.http.protocol.deletework;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class DeleteWorkHandler extends BaseRequestHandler
{
	@Override
	protected String getUrl(BaseRequest request, String raw)
	{
		final String _url = App.getInstance().getUrlBuilder().getDeleteWorkUrl(raw);
		IFlytekLog.e("********url**********", _url);
		return _url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream output)
	{
		BaseResult result = null;
		try
		{
			result = new BaseResultParser().parse(output);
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

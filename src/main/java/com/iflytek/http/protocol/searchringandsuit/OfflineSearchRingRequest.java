/*
 * Serves a search-ring response from a string held in memory instead of from a network exchange.
 * requestData returns the stored text whatever arguments it gets, and parseResult turns the bytes
 * it receives into a search result with SearchRingResultParser.
 */
package com.iflytek.http.protocol.searchringandsuit;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestHandle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**获取离线铃声*/
public final class OfflineSearchRingRequest extends RequestHandle
{
	private String cachedResult;
	public OfflineSearchRingRequest(String data)
	{
		this.cachedResult = data;
	}
	@Override
	protected final String requestData(String requestName, boolean mayResponseZip, boolean isGet)
	{
		return cachedResult;
	}
	
	@Override
	protected final BaseResult parseResult(ByteArrayOutputStream stream)
	{
		try
		{
			return new SearchRingResultParser().parse(stream);
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// XML or IO failures are only printed, so the caller gets a null result.
		return null;
	}
}

/*
 * Replays a cached ring show detail string in place of a network call. requestBody returns the
 * string given at construction, and parseResult reads the bytes with RingShowDetailParser.
 * RingShowDetailRequest2 uses it for its offline case.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ringshow.parser.RingShowDetailParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 返回缓存的享炫详情数据
 * */
public final class RingShowFallbackRequest extends RequestHandle
{
	private String	cachedBody;

	public RingShowFallbackRequest(String cachedBody)
	{
		super();
		this.cachedBody = cachedBody;
	}

	// 覆写父类方法
	@Override
	protected final String requestBody(String url, boolean useHostIp, boolean mobile)
	{
		// The url and flag arguments are ignored, so the same cached string is returned on every
		// call.
		return cachedBody;
	}

	// 覆写父类方法
	@Override
	protected final BaseResult parseResult(ByteArrayOutputStream out)
	{
		BaseResult result = null;
		try
		{
			result = new RingShowDetailParser().parse(out);
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// Null when parsing throws, since both exceptions are only printed.
		return result;
	}
}

/*
 * Serves cached activity data in place of a network call. requestBody hands back the string given
 * at construction, whatever URL or flags are passed. parseResult reads the received bytes with
 * RingShowActParser. RingShowActivityRequest picks this handle for its offline case.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ringshow.parser.RingShowActParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * @Description: 返回缓存的享炫活动数据
 */
public final class RingShowActivityFallbackRequest extends RequestHandle
{

	/** 缓存的文件 */
	private String cachedBody;

	public RingShowActivityFallbackRequest(String cachedBody)
	{
		super();
		this.cachedBody = cachedBody;
	}

	/** 覆写父类方法 */
	@Override
	protected final String requestBody(String url, boolean useHostIp, boolean mobile)
	{
		// The url, useHostIp and mobile arguments are ignored, so every call returns the same
		// cached string.
		return cachedBody;
	}

	/** 覆写父类方法 */
	@Override
	protected final BaseResult parseResult(ByteArrayOutputStream out)
	{
		BaseResult result = null;
		try
		{
			result = new RingShowActParser().parse(out);
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// Stays null if parsing throws; both exceptions are printed and not rethrown, so a caller
		// must cope with a null result.
		return result;
	}
}

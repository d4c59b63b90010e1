/*
 * Fetches cached results. The URL comes from the URL builder's cache-result route and is written
 * to both the log and the file logger. The reply is parsed by a CacheParser set up with the cache
 * type given at construction. An XML or I/O error is printed and a null result is returned.
 */
package com.iflytek.http.protocol.cache;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.FileLogger;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class CacheRequestHandler extends BaseRequestHandler
{
	/**
	 * Set once in the constructor. It selects how CacheParser reads every reply that passes
	 * through this handler.
	 */
	private CacheRequest.CacheType mCacheType;

	public CacheRequestHandler(CacheRequest.CacheType type)
	{
		mCacheType = type;
	}

	@Override
	protected String getUrl(BaseRequest request, String raw)
	{
		final String url = App.getInstance().getUrlBuilder().getCacheResultUrl(raw);
		IFlytekLog.e("********url**********", url);
		FileLogger.log("cache: url = " + url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream output)
	{
		BaseResult result = null;
		try
		{
			result = new CacheParser(mCacheType).parse(output);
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

/*
 * Fetches the background-music list. The URL comes from getQueryBGMusicListUrl for the given time
 * and is written to both the debug log and the file log, and the response bytes are parsed with
 * QueryBGMusicListResultParser.
 */
package com.iflytek.http.protocol.querybgmusiclist;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.FileLogger;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryBGMusicListHandler extends BaseRequestHandler
{

	@Override
	protected String getUrl(BaseRequest request, String time)
	{
		String url = App.getInstance().getUrlBuilder().getQueryBGMusicListUrl(time);
		IFlytekLog.e("****url****", url);
		FileLogger.log("query bg music list: url = " + url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream os)
	{
		// Stays null when parsing throws an XML or IO exception. The exception is only printed, so
		// callers receive null.
		BaseResult result = null;
		try
		{
			result = new QueryBGMusicListResultParser().parse(os);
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

/*
 * Resolves the "shareimage" endpoint URL through the app's URL builder for the given time and logs
 * it. It then parses the response bytes with ShareImageParser into a share-image result.
 */
package com.iflytek.http.protocol.pic.share;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ShareImageHandler extends BaseRequestHandler
{
	@Override
	protected String getUrl(BaseRequest request, String time)
	{
		String url = App.getInstance().getUrlBuilder().getRequestUrlByInterfaceName("shareimage", time);
		IFlytekLog.e("******url******", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream os)
	{
		// The result stays null when parsing throws an XML or IO exception. The exception is only
		// printed, so callers must expect a null result.
		BaseResult result = null;
		try
		{
			result = new ShareImageParser().parse(os);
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

/*
 * Resolves the URL for the operatingimage interface through the application's URL builder and logs
 * it. It parses the XML reply with the generic BaseResultParser. XML and IO errors are only
 * printed, and a null result is returned, so callers must treat null as failure.
 */
package com.iflytek.http.protocol.pic.operate;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 优图操作请求执行者
 */
public class OperatingImageRequestHandler extends BaseRequestHandler
{
    @Override
    protected String getUrl(BaseRequest request, String cfgVersion)
    {
        // The interface name is fixed here and does not depend on the request's own name;
        // cfgVersion is passed straight to the builder.
        String reqUrl = App.getInstance().getUrlBuilder().getRequestUrlByInterfaceName("operatingimage",
                cfgVersion);
        IFlytekLog.e("********url**********", reqUrl);
        return reqUrl;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream container)
    {
        // Stays null when either exception is caught, so a failed parse reaches the caller as null
        // rather than as an exception.
        BaseResult result = null;
        try
        {
            BaseResultParser parser = new BaseResultParser();
            result = parser.parse(container);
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

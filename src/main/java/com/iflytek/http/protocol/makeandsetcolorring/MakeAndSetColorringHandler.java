/*
 * Sends the make-and-set colour ring call and parses its reply with ShareResultParser.
 */
package com.iflytek.http.protocol.makeandsetcolorring;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResultParser;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class MakeAndSetColorringHandler extends BaseRequestHandler
{

    @Override
    protected String getUrl(BaseRequest request, String url)
    {
        // The interface name is fixed here as makeandsetcolorring, independent of the request's
        // _requestName, and the resulting URL is logged at error level.
        String strUrl = App.getInstance().getUrlBuilder()
                .getRequestUrlByInterfaceName("makeandsetcolorring", url);
        IFlytekLog.e("********url**********", strUrl);
        return strUrl;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream data)
    {
        // On an XML or IO failure the stack trace is printed and null is returned instead of a
        // result.
        BaseResult ret = null;
        try
        {
            ret = new ShareResultParser().parse(data);
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return ret;
    }
}

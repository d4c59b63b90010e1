/*
 * Request handler for login: builds the user auth URL and turns the response body into a
 * LoginResult through LoginResultParser.
 */
package com.iflytek.http.protocol.login;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class LoginReqHandler extends BaseRequestHandler
{

    @Override
    protected String getUrl(BaseRequest request, String url)
    {
        // The URL comes from the app's URL builder by passing url to getUserAuth, and it is logged
        // at error level.
        String strUrl = App.getInstance().getUrlBuilder().getUserAuth(url);
        IFlytekLog.e("******url******", strUrl);
        return strUrl;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream data)
    {
        BaseResult ret = null;
        // XML or IO failures are only printed, so callers receive null instead of an exception.
        try
        {
            ret = new LoginResultParser().parse(data);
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

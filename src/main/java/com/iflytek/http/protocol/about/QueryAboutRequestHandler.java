/*
 * Serves the about-content request. getUrl builds the request URL through the app-wide URL builder
 * from the request content, and logs it. parseResult turns the response bytes into a result with a
 * new QueryAboutParser.
 */
package com.iflytek.http.protocol.about;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryAboutRequestHandler extends BaseRequestHandler
{
    @Override
    protected String getUrl(BaseRequest request, String requestContent)
    {
    	String url = App.getInstance().getUrlBuilder().getAboutContentUrl(requestContent);
    	IFlytekLog.e("********url**********", url);
        return url;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream outputSteam)
    {
    	QueryAboutParser queryAboutParser = null;
        BaseResult result = null;

        try
        {
            queryAboutParser = new QueryAboutParser();
            result = queryAboutParser.parse(outputSteam);
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // Returns null when the parser throws XmlPullParserException or IOException, since both
        // catch blocks only print the stack trace.
        return result;
    }
}

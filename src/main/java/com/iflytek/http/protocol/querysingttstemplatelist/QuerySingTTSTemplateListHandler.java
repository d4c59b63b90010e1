/*
 * Sends the sing TTS template list query and reads its reply. The URL comes from the app's URL
 * builder with the session id and is logged. The reply bytes are parsed by
 * QuerySingTTSTemplateListParser.
 */
package com.iflytek.http.protocol.querysingttstemplatelist;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QuerySingTTSTemplateListHandler extends BaseRequestHandler
{
    @Override
    protected String getUrl(BaseRequest request, String sessionid)
    {
        String url = App.getInstance().getUrlBuilder().getQuerySingTTSTemplateListUrl(sessionid);
        IFlytekLog.e("****url****", url);
        return url;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream data)
    {
        // Stays null if parsing throws, so callers get null rather than an exception on a
        // malformed or unreadable reply.
        BaseResult result = null;
        QuerySingTTSTemplateListParser parser = new QuerySingTTSTemplateListParser();
        try
        {
            result = parser.parse(data);
            String dataStr = new String(data.toByteArray());
        }
        catch (XmlPullParserException e)
        {
            // Both failure kinds are only printed, not rethrown, and the method falls through to
            // return the null result.
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return result;
    }
}

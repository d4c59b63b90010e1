/*
 * Executes an image list query. The interface name given at construction is resolved to a URL
 * through the application's URL builder and logged. The reply is parsed by QueryImageListParser
 * into a QueryImageListResult. XML and IO errors are printed and null is returned, so callers must
 * treat null as failure.
 */
package com.iflytek.http.protocol.pic.query;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryImageListHandler extends BaseRequestHandler
{
    /**
     * Interface name supplied by the caller, so the same handler can serve any interface name the
     * builder knows.
     */
    private String mReqName;

    public QueryImageListHandler(String reqName)
    {
        this.mReqName = reqName;
    }

    @Override
    protected String getUrl(BaseRequest request, String cfgVersion)
    {
        String reqUrl = App.getInstance().getUrlBuilder()
                .getRequestUrlByInterfaceName(mReqName, cfgVersion);
        IFlytekLog.e("somusic", "URL: " + reqUrl);
        return reqUrl;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream container)
    {
        BaseResult result = null;
        try
        {
            BaseResultParser parser = new QueryImageListParser();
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

/*
 * Executes both the image info query and the collection list query. The interface name comes from
 * the request and is looked up in the application's URL builder. The reply goes through
 * QueryImageBaseInfoParser to become a QueryImageBaseInfoResult, and XML or IO errors are printed
 * and yield null.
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

/**
 * 优图请求执行者
 */
public class QueryImageBaseInfoHandler extends BaseRequestHandler
{
    /**
     * Interface name given at construction; QueryImageBaseInfoRequest passes its own current name,
     * so one handler class serves both queryimagebaseinfo and querystoreimagelist.
     */
    private String mReqName;

    public QueryImageBaseInfoHandler(String reqName)
    {
        this.mReqName = reqName;
    }

    @Override
    protected String getUrl(BaseRequest request, String cfgVersion)
    {
        String reqUrl = App.getInstance().getUrlBuilder().getRequestUrlByInterfaceName(mReqName, cfgVersion);
        IFlytekLog.e("****url****", reqUrl);
        return reqUrl;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream container)
    {
        BaseResult result = null;
        try
        {
            // Declared as the base type, but this subclass returns a QueryImageBaseInfoResult
            // carrying paging fields, the hasmore flag and script items.
            BaseResultParser parser = new QueryImageBaseInfoParser();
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

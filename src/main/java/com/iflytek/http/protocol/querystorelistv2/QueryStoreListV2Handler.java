/*
 * Serves both kinds of QueryStoreListV2Request. The query type fixed at construction picks the
 * interface name used to build the URL. The reply bytes are parsed by QueryStoreListV2Parser into
 * a QueryStoreListV2Result.
 */
package com.iflytek.http.protocol.querystorelistv2;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryStoreListV2Handler extends BaseRequestHandler
{
    /**
     * Supplied by QueryStoreListV2Request.getRequestHandler, so the URL matches the body that
     * request packed.
     */
    private int mQueryType;

    public QueryStoreListV2Handler(int type)
    {
        mQueryType = type;
    }

    @Override
    protected String getUrl(BaseRequest request, String sessionid)
    {
        String requestName = null;
        // A type other than the two constants leaves requestName null when it is passed to the URL
        // builder.
        switch (mQueryType)
        {
            case QueryStoreListV2Request.QT_QUERY_SCRIPT_INFO:
                requestName = "queryscriptinfov2";
                break;
            case QueryStoreListV2Request.QT_QUERY_STORE_LIST:
                requestName = "querystorelistv2";
                break;
        }
        String url = App.getInstance().getUrlBuilder().getRequestUrlByInterfaceName(requestName, sessionid);
        IFlytekLog.e("****url****", url);
        return url;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream data)
    {
        // Returned as null when parsing fails, because the exceptions below are only printed.
        BaseResult result = null;
        QueryStoreListV2Parser parser = new QueryStoreListV2Parser();
        try
        {
            result = parser.parse(data);
            String dataStr = new String(data.toByteArray());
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

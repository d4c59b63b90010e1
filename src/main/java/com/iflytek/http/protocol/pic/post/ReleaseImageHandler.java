/*
 * Handles the network side of a release-image request. It builds the releaseimage interface URL
 * from the application's URL builder with the given version and logs it. The reply is parsed into
 * a plain BaseResult, and null is returned when parsing fails.
 */
package com.iflytek.http.protocol.pic.post;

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
 * 发布图片请求执行类
 */
public class ReleaseImageHandler extends BaseRequestHandler
{
    @Override
    protected String getUrl(BaseRequest request, String version)
    {
        // The interface name is fixed here and is independent of the request name set in
        // ReleaseImageRequest.
        String reqUrl = App.getInstance().getUrlBuilder().getRequestUrlByInterfaceName("releaseimage",
                version);
        IFlytekLog.e("******url******", reqUrl);
        return reqUrl;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream container)
    {
        // Null is returned when XML or IO parsing fails; the exceptions are only printed.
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

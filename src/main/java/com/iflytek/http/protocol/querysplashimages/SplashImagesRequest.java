/*
 * Builds the "q_splash" request, code 143. Its body holds only what addCommonParams puts in. Its
 * handle reads the reply with SplashImageParser, so the raw reply text ends up on the result next
 * to the parsed images.
 */
package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;

/**
 * Asks the splash pictures (with the device's screen size, so the server picks the size).
 */
public class SplashImagesRequest extends ProtocolRequest
{
    public SplashImagesRequest()
    {
        requestName = "q_splash";
        requestCode = 143;
    }

    @Override
    public String buildRequestString()
    {
        ProtocolParams params = new ProtocolParams();
        addCommonParams(params);
        return ProtocolClient.buildRequest(params);
    }

    @Override
    protected RequestHandle getRequestHandle()
    {
        return new ProtocolRequest2(requestName, new SplashImageParser(), true);
    }
}

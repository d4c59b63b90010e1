/*
 * Handles the random-code request. getUrl asks the app's URL builder for the random-code address
 * for the packed data and logs it at error level. parseResult turns the response bytes into a
 * result with RandomCodeResultParser.
 */
package com.iflytek.http.protocol.randomcode;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 随机码Handler
 */
public class RandomCodeRequestHandler extends BaseRequestHandler {

    @Override
    protected String getUrl(BaseRequest request, String data) {
        String url = App.getInstance().getUrlBuilder().getRandomCodeUrl(data);
        IFlytekLog.e("****rcode********", url);
        return url;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream bos) {
        // Stays null when parsing throws, because the exception is only printed, so callers must
        // treat null as a failed parse.
        BaseResult result = null;
        try {
            result = new RandomCodeResultParser().parse(bos);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}

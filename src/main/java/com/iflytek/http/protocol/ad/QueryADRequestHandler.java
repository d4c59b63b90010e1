/*
 * Handles the advertising query. It turns the raw string into the advertising URL through the
 * app's URL builder and logs it. It then reads the reply with QueryADParser and attaches the whole
 * reply text to the result as XML. An XML or I/O error is printed and a null result is returned.
 */
package com.iflytek.http.protocol.ad;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryADRequestHandler extends BaseRequestHandler {

    @Override
    protected String getUrl(BaseRequest request, String raw) {
        final String _url = App.getInstance().getUrlBuilder().getAdvertisingUrl(raw);
        IFlytekLog.e("********url**********", _url);
        return _url;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream output) {
        BaseResult result = null;
        try {
            result = new QueryADParser().parse(output);
            // Runs only after a successful parse and decodes the bytes with the platform default
            // charset. The cast relies on QueryADParser returning a QueryADResult, so the result
            // keeps the raw XML next to its parsed fields.
            String _result = new String(output.toByteArray());
            ((QueryADResult) result).setXml(_result);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}

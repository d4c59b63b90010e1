/*
 * Sends the typed text under "keyword" as request type 157 and passes the same text to the
 * QuerySearchMatchWordParser it creates. That parser falls back to this text when the reply
 * carries no "keyword" of its own.
 */
package com.iflytek.http.protocol.querysearchmatchword;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ResultParser;

/**
 * Asks the words that match what the user is typing (the associate words of the search box).
 */
public class QuerySearchMatchWordRequest extends ProtocolRequest
{
    public static final int REQUEST_TYPE = 157;

    private final String mKeyWord;

    public QuerySearchMatchWordRequest(String keyWord)
    {
        this.requestName = "querysearchmatchword";
        this.requestType = REQUEST_TYPE;
        this.mKeyWord = keyWord;
        // The timeout field is inherited; this request sets it to 10000 in its constructor.
        this.mTimeout = 10000;
    }

    public String getKeyWord()
    {
        return mKeyWord;
    }

    @Override
    public String getRequestBody()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("keyword", mKeyWord);
        // Only the keyword parameter is packed; DEFAULT_TAG and the null last argument are passed
        // as they stand.
        return ProtocolClient.pack(params, ProtocolClient.DEFAULT_TAG, null);
    }

    @Override
    protected ResultParser createParser()
    {
        return new QuerySearchMatchWordParser(mKeyWord);
    }
}

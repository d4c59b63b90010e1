/*
 * Builds the pre-gift request for a ring show. The constructor sets operation "pre_prop", biz type
 * 279, the ring show id and the count. getRequestUrl sends them as "id" and "count" through
 * ProtocolClient with "qpm". RingShowPropParser reads the reply, and a new instance is returned
 * from each factory method.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ResponseParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowPropParser;

/**
 * 预送独精灵请求类
 * 
 */
public final class RingShowPrePropRequest extends BaseRequest {
    /**
     * 独精灵Id
     */
    private String ringShowId;

    /**
     * Kept as the caller's string and sent unchanged, for example "3" becomes count=3.
     */
    private String count;

    public RingShowPrePropRequest(String ringShowId, String count) {
        super();
        this.operation = "pre_prop";
        this.requestBizType = 279;
        this.ringShowId = ringShowId;
        this.count = count;
    }

    @Override
    public final String getRequestUrl() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("id", ringShowId);
        params.addStringParam("count", count);
        ProtocolClient pc = new ProtocolClient();
        String url = pc.buildUrl(params, "qpm", null);
        return url;
    }

    @Override
    public final ResponseParser getResponseParser() {
        RingShowPropParser ringShowBaseParser = new RingShowPropParser();
        return ringShowBaseParser;
    }

    @Override
    protected final JsonResultParser createJsonParser() {
        return new RingShowPropParser();
    }
}

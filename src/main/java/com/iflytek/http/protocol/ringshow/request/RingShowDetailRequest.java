/*
 * Requests details for one ring show. The constructor sets operation "d_rs", biz type 285 and the
 * id. getRequestUrl sends that id as the only "id" parameter via ProtocolClient with "qpm".
 * RingShowBaseParser2 parses the reply, and each factory method returns a new parser instance.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ResponseParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowBaseParser2;

/**
 * 获取独立精灵详情
 *
 */
public final class RingShowDetailRequest extends BaseRequest {
    private String ringShowId;

    public RingShowDetailRequest(String ringShowId) {
        super();
        this.operation = "d_rs";
        this.requestBizType = 285;
        this.ringShowId = ringShowId;
    }

    @Override
    public final String getRequestUrl() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("id", ringShowId);
        ProtocolClient pc = new ProtocolClient();
        String url = pc.buildUrl(params, "qpm", null);
        return url;
    }

    @Override
    public final ResponseParser getResponseParser() {
        RingShowBaseParser2 ringShowBaseParser = new RingShowBaseParser2();
        return ringShowBaseParser;
    }

    @Override
    protected final JsonResultParser createJsonParser() {
        return new RingShowBaseParser2();
    }
}

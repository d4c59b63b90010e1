/*
 * Requests the echo ring list with the q_revbs action. The URL carries only paging values and no
 * other parameters, and RevbsParser reads the reply.
 */
package com.iflytek.http.protocol.revbs;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.utility.NumberParser;

/**
 * ClassName: RevbsRequest.java<br>
 * Description: 查询revbs列表请求<br>
 */
public final class RevbsRequest extends ProtocolRequest {
    
    public RevbsRequest() {
        action = "q_revbs";
        code = 0xf9;
    }
    
    @Override
    public final String getUrl() {
        ProtocolClient httpClient = new ProtocolClient();
        // The offset from getFrom is parsed with 0 as the fallback. A null page size is passed, so
        // buildPagedUrl decides it.
        int from = NumberParser.parseInt((getFrom()), 0);
        String url = ProtocolClient.buildPagedUrl(null, "qpm", getCommand(), from, null);
        return url;
    }
    
    @Override
    public final RequestHandle getRequestHandle() {
        // Returns null, so this request offers no handle. The parser is reached through
        // getResultParser.
        return null;
    }
    
    @Override
    public final ResultParser getResultParser() {
        JsonResultParser parser = new RevbsParser();
        return parser;
    }
    
}

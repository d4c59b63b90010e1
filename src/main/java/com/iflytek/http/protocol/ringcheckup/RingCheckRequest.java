/*
 * Asks the server to rate a user's works with the m_ph_chk action. The constructor takes no
 * arguments, so userId must be set on the public field before getUrl is called.
 */
package com.iflytek.http.protocol.ringcheckup;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.JsonProtocolRequest;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ResultParser;

/**
 * ClassName: RingCheckRequest.java<br>
 * Description: 作品测评请求类 <br>
 */
public final class RingCheckRequest extends JsonProtocolRequest {
    
    /** 用户id */
    public String userId;
    
    public RingCheckRequest() {
        action = "m_ph_chk";
        code = 0x102;
        
    }
    
    /**
     * Both parser factories build a new RingCheckParser, so the handle path and direct parsing
     * read the same fields.
     */
    @Override
    protected final JsonResultParser createJsonParser() {
        JsonResultParser parser = new RingCheckParser();
        return parser;
    }
    
    @Override
    public final ResultParser getResultParser() {
        JsonResultParser parser = new RingCheckParser();
        return parser;
    }
    
    /**
     * The check-up judges the rings of the user: its id is the one parameter.
     */
    @Override
    public final String getUrl() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", userId);
        ProtocolClient httpClient = new ProtocolClient();
        // The URL is unpaged, since the reply is a single rating rather than a list.
        String url = ProtocolClient.buildUrl(params, "qpm", null);
        return url;
    }
    
}

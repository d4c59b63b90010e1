/*
 * Builds the paged request for hot or album works by resource id, choosing the server action from
 * the caller's source flag. RankOrColumnResParser reads the reply, and the request reports itself
 * as cacheable.
 */
package com.iflytek.http.protocol.rankorcolumnres;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

/**
 * ClassName: RankOrColumnResRequest.java<br>
 * Description: 热门作品或专辑作品请求类<br>
 */
public final class RankOrColumnResRequest extends ProtocolRequest {
    
    /** 请求的id */
    private String resId;
    
    public RankOrColumnResRequest(String id, int from) {
        // A from of 2 selects the album action and 1 selects the hot action. Any other value
        // leaves action as this constructor found it.
        if (from == 2) {
            action = "q_col_res";
        } else if (from == 1) {
            action = "q_top_res";
        }
        code = 0xfe;
        resId = id;
    }
    
    @Override
    public final boolean isCacheable() {
        return true;
    }
    
    @Override
    public final String getUrl() {
        ProtocolClient httpClient = new ProtocolClient();
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("id", resId);
        // A blank count becomes null rather than 0, so the page size is left to buildPagedUrl. A
        // blank from becomes offset 0, and 0 is also the fallback given to parseInt.
        Integer count = !StringUtils.isBlank(getCount()) ? NumberParser
                .parseInt(getCount(), 0) : null;
        int from = !StringUtils.isBlank((getFrom())) ? NumberParser
                .parseInt((getFrom()), 0) : 0;
        String url = ProtocolClient.buildPagedUrl(params, "qpm", getCommand(), from, count);
        return url;
    }
    
    @Override
    public final RequestHandle getRequestHandle() {
        RequestHandle handle = null;
        // The handle and getResultParser each build a new RankOrColumnResParser, so no parser
        // object is shared between calls.
        handle = new ProtocolRequest2(action, new RankOrColumnResParser(), true);
        return handle;
    }
    
    @Override
    public final ResultParser getResultParser() {
        JsonResultParser parser = new RankOrColumnResParser();
        return parser;
    }
}

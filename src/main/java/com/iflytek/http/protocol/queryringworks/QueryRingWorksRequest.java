/*
 * Builds the request for one page of a user's ring works under protocol "q_usr_wks" with id 250.
 * buildRequestBody sends the user id with the page id, page number and page size.
 * createRequestHandle and createResultParser both use QueryRingWorksParser.
 */
package com.iflytek.http.protocol.queryringworks;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

/**
 * 查询一个用户自己制作的铃声作品，一页（翻页带上一页的页 id 和页码）。回复见 {@link QueryRingWorksParser}。
 */
public final class QueryRingWorksRequest extends ProtocolRequest {
    private final String userId;

    public QueryRingWorksRequest(String userId) {
        this.protocolName = "q_usr_wks";
        this.protocolId = 250;
        this.userId = userId;
    }

    @Override
    public String buildRequestBody() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("id", userId);
        // Blank paging values are sent as none; text that is not a number counts as 0.
        int page = StringUtils.isBlank(getPageIndex()) ? 0 : NumberParser.parseInt(getPageIndex(), 0);
        // Page index "", "2" or "x" becomes 0, 2 or 0; a blank size stays null, while size "x"
        // becomes 0.
        Integer pageSize = StringUtils.isBlank(getPageSize()) ? null : NumberParser.parseInt(getPageSize(), 0);
        return ProtocolClient.buildRequestBody(params, "qpm", getPageId(), page, pageSize);
    }

    @Override
    public RequestHandle createRequestHandle() {
        // Goes through createResultParser, so the handle and the parser factory always use the
        // same parser type.
        return new ProtocolRequest2(protocolName, createResultParser(), true);
    }

    @Override
    public ResultParser createResultParser() {
        return new QueryRingWorksParser();
    }
}

/*
 * Sends a history type and id to the server and reads the reply with QueryRingWorksParser, which
 * createRequestHandle and createResultParser both return.
 */
package com.iflytek.http.protocol.querysetlocalhistory;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.queryringworks.QueryRingWorksParser;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

public final class SetLocalHistoryRequest extends ProtocolRequest
{
    private String historyType;
    private String historyId;

    public SetLocalHistoryRequest(String type, String id)
    {
        this.requestKey = "q_set_his";
        this.cmdId = 220;
        this.historyType = type;
        this.historyId = id;
    }

    @Override
    public final RequestHandle createRequestHandle()
    {
        return new ProtocolRequest2(requestKey, new QueryRingWorksParser(),true);
    }

    @Override
    public final String getRequestUrl()
    {
        ProtocolParams params = new ProtocolParams();
        // Both values are sent as given inside the "qpm" parameter block built below.
        params.addStringParam("type", this.historyType);
        params.addStringParam("id", this.historyId);

        ProtocolClient client = new ProtocolClient();

        // A blank page size goes out as null and a blank page index as 0; other text is parsed
        // with 0 as the fallback, so "20" becomes 20.
        Integer pageSize = StringUtils.isBlank(getPageSize()) ? null : NumberParser.parseInt(getPageSize(), 0);
        int pageIndex = StringUtils.isBlank(getPageIndex()) ? 0 : NumberParser.parseInt(getPageIndex(), 0);
        return client.buildUrl(params, "qpm", getPageId(), pageIndex, pageSize);
    }

    /**
     * Same parser class as the request handle, so both send paths produce the same result type.
     */
    @Override
    public final ResultParser createResultParser()
    {
        return new QueryRingWorksParser();
    }
}

/*
 * Asks for one seek-ring question and its answers by ask number, either from a stored reply or
 * from the server. The constructor keeps the ask number and the local-data choice, getRequestUrl
 * builds the server URL, and createRequestHandle picks which path runs.
 */
package com.iflytek.http.protocol.queryseekringdetail;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

public final class QuerySeekRingDetailRequest extends ProtocolRequest
{
    private String askNo = null;

    private boolean preferLocal = false;

    private String localData = null;

    public QuerySeekRingDetailRequest(String askNo, boolean preferLocal, String localData)
    {
        this.askNo = askNo;
        this.requestKey = "queryask";
        this.cmdId = 209;
        this.preferLocal = preferLocal;
        this.localData = localData;
    }

    @Override
    public final String getRequestUrl()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("askno", this.askNo);
        // A blank page size is sent as null, while a blank page index becomes 0; non-blank text
        // goes through NumberParser with 0 as the fallback.
        Integer pageSize = StringUtils.isBlank(getPageSize()) ? null : NumberParser.parseInt(getPageSize(), 0);
        int pageIndex = StringUtils.isBlank(getPageIndex()) ? 0 : NumberParser.parseInt(getPageIndex(), 0);

        ProtocolClient client = new ProtocolClient();
        return client.buildUrl(params, "askparam", getPageId(), pageIndex, pageSize);
    }

    @Override
    public final RequestHandle createRequestHandle()
    {
        // The stored reply is used only when the caller prefers it, it is non-blank, and free flow
        // is not available; otherwise the server is queried.
        if (preferLocal && StringUtils.isNotBlank(this.localData) && !FreeFlowHelper.isFreeFlowAvailable(MyApplication.getContext()))
        {
            return new QuerySeekRingDetailCacheLoader(localData);
        }
        else
        {
            return new ProtocolRequest2(requestKey, new QuerySeekRingDetailJsonParser(),true);
        }
    }
}

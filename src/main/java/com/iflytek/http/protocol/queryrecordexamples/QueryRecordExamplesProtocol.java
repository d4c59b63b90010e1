/*
 * Requests recording examples as command 150 "queryrecordexamples", passing the inherited start
 * and count as string parameters and parsing the XML reply with RecordExamplesParser.
 */
package com.iflytek.http.protocol.queryrecordexamples;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;

public final class QueryRecordExamplesProtocol extends BaseProtocol {
    @Override
    public final RequestHandle createRequest() {
        return new ProtocolRequest2(this.cmdName, new RecordExamplesParser());
    }

    @Override
    public final String buildParamString() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("start", String.valueOf(this.start));
        params.addStringParam("count", String.valueOf(this.count));
        ProtocolClient protocalClient = new ProtocolClient();
        // ProtocolClient turns the two parameters into the string sent with the request.
        String value = protocalClient.formatParams(params);
        return value;
    }

    public QueryRecordExamplesProtocol() {
        this.cmdName = "queryrecordexamples";
        this.cmdId = 150;
    }
}

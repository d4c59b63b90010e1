/*
 * Describes request 167, "updateuserdownloadringstatus", which sends an action code and a user id.
 * createRequestHandle pairs the request name with UpdateUserDownloadRingStatusParser to read the
 * XML reply.
 */
package com.iflytek.http.protocol.updateuserdownloadringstatus;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.ProtocolRequestBase;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.ui.SdkManager;

public final class UpdateUserDownloadRingStatusRequest extends ProtocolRequestBase {

    private String action;
    private String userId;

    public UpdateUserDownloadRingStatusRequest(boolean isDownLoad, String userId) {
        super();
        // A download maps to action "0" and anything else to "1"; for example, new
        // UpdateUserDownloadRingStatusRequest(false, id) sends action=1.
        this.action = isDownLoad ? "0" : "1";
        this.userId = userId;
        this.requestName = "updateuserdownloadringstatus";
        this.requestType = 167;
    }

    @Override
    public final String getRequestContent() {
        SdkManager.getInstance().getConfigInfo().getUserId();

        ProtocolParams bParams = new ProtocolParams();
        bParams.addStringParam("action", this.action);
        // userid comes from the constructor argument, not from the SdkManager config lookup above.
        bParams.addStringParam("userid", this.userId);
        
        new ProtocolClient();
        return ProtocolClient.buildContent(bParams);
    }

    @Override
    public final RequestHandle createRequestHandle() {
        return new ProtocolRequest2(this.requestName, new UpdateUserDownloadRingStatusParser());
    }

}

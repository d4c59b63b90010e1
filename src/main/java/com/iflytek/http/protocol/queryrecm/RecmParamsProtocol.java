/*
 * Builds form parameters for command 306 "recm", which asks for recommendations related to one
 * resource id, and returns a parser that shuffles the whole reply. The parameters are built on the
 * first call to buildParams and then reused, so fields must be final by then. Only the constructor
 * sets them, which makes the cache match every later call. No JSON body is sent.
 */
package com.iflytek.http.protocol.queryrecm;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.config.AppConfig;
import com.iflytek.http.protocol.ProtocolBase;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ui.SdkManager;

/**
 * recm ring
 */
public final class RecmParamsProtocol extends ProtocolBase {

    private ProtocolParams params;
    private int type = 1;
    private String resourceId = "0";
    private int pageIndex = 0;
    private String remark = "0";
    private int pageSize = 20;

    @Override
    public final ResultParser createResultParser() {
        // A fixedCount of 0 makes the parser shuffle every returned ring.
        return new RecmResultParser(0);
    }

    @Override
    protected final ProtocolParams buildParams() {
        // Cached after the first build; later calls return the same object without reading
        // SdkManager again.
        if (params == null) {
            String ctid = "0";
            SdkManager sdkManager = SdkManager.getInstance();
            ConfigInfo ci = sdkManager.getConfigInfo();
            if (null != ci) {
                AccountInfo mAi = ci.getAccountInfo();
                if (mAi != null) {
                    ctid = mAi.mOptType + "";
                }
            }

            params = new ProtocolParams();
            params.addStringParam("a", AppConfig.APP_ID);
            params.addStringParam("v", "6.3.10");
            // Same fallback as the JSON variant: "0" unless both the config and its account info
            // are present.
            params.addStringParam("ct", ctid);
            params.addIntParam("tp", type);
            params.addStringParam("id", resourceId);
            params.addStringParam("rem", remark);
            params.addIntParam("px", pageIndex);
            params.addIntParam("ps", pageSize);
        }
        return params;
    }

    @Override
    public final String buildJsonBody() {
        // Null because this request is sent as parameters from buildParams, not as a JSON body.
        return null;
    }

    public RecmParamsProtocol(String id, int pageIndex, String remark) {
        super();
        this.cmdId = 306;
        this.cmdName = "recm";
        this.moduleName = "resource";
        // Overrides the field default of 1, so every instance built here sends tp=2.
        this.type = 2;
        this.resourceId = id;
        this.pageIndex = pageIndex;
        this.remark = remark;
    }
}

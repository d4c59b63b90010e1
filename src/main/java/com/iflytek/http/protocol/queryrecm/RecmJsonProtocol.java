/*
 * Builds the JSON request body for command 306 "recm_f", which asks for recommendations based on a
 * given list of song ids, and picks the parser for the reply. The body carries the app id, a
 * version string, an account-derived ct value, the page position and the song ids. The parser is
 * told how many ids were sent, so that many leading rings keep their order in the reply and only
 * the rest are shuffled.
 */
package com.iflytek.http.protocol.queryrecm;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.config.AppConfig;
import com.iflytek.http.protocol.ProtocolBase;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ui.SdkManager;

import java.util.ArrayList;

/**
 * fetch multiple recm ring
 */
public final class RecmJsonProtocol extends ProtocolBase {

    private int pageIndex = 0;
    /**
     * Fixed at 20; nothing shown changes it, so every request asks for pages of 20.
     */
    private int pageSize = 20;

    private ArrayList<String> songIds;

    @Override
    protected final ProtocolParams buildParams() {
        // Returns null because this request sends its data through buildJsonBody instead of form
        // parameters.
        return null;
    }

    @Override
    public final ResultParser createResultParser() {
        return new RecmResultParser(songIds == null ? 0 : songIds.size());
    }

    public RecmJsonProtocol(int pageIndex, ArrayList<String> ids) {
        super();
        this.requestMode = 1;
        this.cmdId = 306;
        this.cmdName = "recm_f";
        this.moduleName = "resource";
        this.pageIndex = pageIndex;
        this.songIds = ids;
    }

    @Override
    public final String buildJsonBody() {
        String ctid = "0";
        JSONObject jo = new JSONObject();
        jo.put("a", AppConfig.APP_ID);
        jo.put("v", "6.3.10");

        SdkManager sdkManager = SdkManager.getInstance();
        ConfigInfo ci = sdkManager.getConfigInfo();
        if (null != ci) {
            AccountInfo mAi = ci.getAccountInfo();
            if (mAi != null) {
                // ct is the account's mOptType as a string; it stays "0" when either the config or
                // its account info is missing.
                ctid = mAi.mOptType + "";
            }
        }

        jo.put("ct", ctid);
        jo.put("px", pageIndex);
        jo.put("ps", pageSize);
        // The ids list goes in as a JSON array; a null list is stored as null.
        jo.put("songs", songIds);
        return jo.toString();
    }

}

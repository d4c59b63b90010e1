package com.iflytek.http.protocol.s_task_sync;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * The synchronised ring-setting task (s_task_sync, request 271): asks the server to open the
 * colour ring (hfwSupport) and/or the DIY ring (hfwEnable) for the caller and, when a ring is
 * named, to set it. The reply is a S_task_syncResult.
 */
public class SyncTask extends BaseRequest
{
    public boolean hfwSupport;
    public boolean hfwEnable;
    public String ringId;
    public String title;
    public String opType;

    public SyncTask(boolean hfwSupport, boolean hfwEnable)
    {
        this(hfwSupport, hfwEnable, null, null, null);
    }

    public SyncTask(boolean hfwSupport, boolean hfwEnable, String ringId, String title, String opType)
    {
        this.hfwSupport = hfwSupport;
        this.hfwEnable = hfwEnable;
        this.ringId = ringId;
        this.title = title;
        this.opType = opType;
        this.protocolName = "s_task_sync";
        this.commandId = 271;
    }

    @Override
    protected JsonResultParser createDefaultParser()
    {
        return new S_task_syncParser();
    }

    @Override
    public String buildRequestUrl()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("opencr", hfwSupport ? "1" : "0");
        params.addStringParam("opendiy", hfwEnable ? "1" : "0");
        // The ring fields are sent only for a task that sets a ring.
        if (ringId != null)
        {
            params.addStringParam("ringid", ringId);
            params.addStringParam("ringname", title);
            params.addStringParam("optype", opType);
        }
        return ProtocolClient.encode(params, "spm", null);
    }
}

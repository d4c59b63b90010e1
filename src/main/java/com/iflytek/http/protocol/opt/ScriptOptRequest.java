package com.iflytek.http.protocol.opt;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

import java.io.Serializable;
import java.util.List;

/**
 * Sends the operations the user made on scripts (works) while offline: up, down, store (3),
 * unstore (4), share; the reply gives the scripts as they now are.
 */
public class ScriptOptRequest extends BaseRequest
{
    public static final int OPT_UP = 1;
    public static final int OPT_DOWN = 2;
    public static final int OPT_STORE = 3;
    public static final int OPT_UNSTORE = 4;
    public static final int OPT_SHARE = 5;

    /** One operation: on the script (id, type) which operation. */
    public static class ScriptOptItem implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String mId;
        public String mType;
        public int mOpt;
    }

    private String mCaller;
    private List<ScriptOptItem> mOptList;

    public ScriptOptRequest()
    {
        _requestName = "scriptopt";
        _requestTypeId = RequestTypeId.OPERATE_SCRIPT_REQUEST_ID;
    }

    @Override
    public void setCaller(String caller)
    {
        mCaller = caller;
    }

    public String getCaller()
    {
        return mCaller;
    }

    public void setOptList(List<ScriptOptItem> list)
    {
        mOptList = list;
    }

    public List<ScriptOptItem> getOptList()
    {
        return mOptList;
    }

    /** The caller, then one &lt;opt&gt; (id, type, opt) per operation. */
    @Override
    public String getPostContent()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("caller", mCaller);
        StringBuilder ops = new StringBuilder();
        if (mOptList != null)
        {
            for (ScriptOptItem item : mOptList)
            {
                if (item == null)
                {
                    continue;
                }
                ops.append("<opt>");
                com.iflytek.bli.ProtocolClient.appendNode(ops, "id", item.mId);
                com.iflytek.bli.ProtocolClient.appendNode(ops, "type", item.mType);
                com.iflytek.bli.ProtocolClient.appendNode(ops, "opt", String.valueOf(item.mOpt));
                ops.append("</opt>");
            }
        }
        String body = new BusinessLogicalProtocol().packRequest(params);
        // the operations go after the parameters, inside the request element
        int end = body.lastIndexOf("</");
        return body.substring(0, end) + "<optlist>" + ops + "</optlist>" + body.substring(end);
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new ScriptOptReqHandler(getRequestTypeId());
    }
}

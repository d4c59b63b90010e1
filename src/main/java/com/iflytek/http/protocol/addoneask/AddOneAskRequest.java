/*
 * Posts a seek-ring request as command 170, "addoneask", from four values fixed at construction.
 * getRequestParams builds a new ProtocolParams on each call, getRequestUrl packs it with
 * ProtocolClient.buildRequest, and the handle reads replies with AddOneAskParser. Because the
 * fields are final, every call gives the same parameters.
 */
package com.iflytek.http.protocol.addoneask;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;

/**
 * Posts a seek-ring request ("求铃") of the user: its kind, what is sought and the reward in gold
 * coins offered for the answer. The answer is an AddOneAskResult.
 */
public final class AddOneAskRequest extends ProtocolRequest
{
    private final String mUserId;
    private final int mAskType;
    private final String mDesc;
    private final String mReward;

    public AddOneAskRequest(String userId, int askType, String desc, String reward)
    {
        this.requestKey = "addoneask";
        this.cmdId = 170;
        mUserId = userId;
        mAskType = askType;
        mDesc = desc;
        mReward = reward;
    }

    @Override
    public ProtocolParams getRequestParams()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", mUserId);
        // The kind is an int and is turned to text here; the reward is sent as given.
        params.addStringParam("type", String.valueOf(mAskType));
        params.addStringParam("desc", mDesc);
        params.addStringParam("reward", mReward);
        return params;
    }

    @Override
    public final String getRequestUrl()
    {
        return ProtocolClient.buildRequest(getRequestParams());
    }

    @Override
    public final RequestHandle createRequestHandle()
    {
        return new ProtocolRequest2(requestKey, new AddOneAskParser(), false);
    }
}

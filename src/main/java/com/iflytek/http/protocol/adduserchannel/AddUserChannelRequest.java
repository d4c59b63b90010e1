package com.iflytek.http.protocol.adduserchannel;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Registers the device's push channel (the push service's user id and channel id) with the
 * server, so that messages can be pushed to it.
 */
public class AddUserChannelRequest extends ProtocolRequest
{
    public final ProtocolParams params = new ProtocolParams();

    public AddUserChannelRequest(String pushUserId, String channelId)
    {
        requestName = "a_ucnl";
        requestCode = 111;
        params.addStringParam("puid", pushUserId);
        params.addStringParam("cid", channelId);
    }

    /** The body sent: the push user and channel under &lt;ucparam&gt;. */
    public String getPostBody()
    {
        return ProtocolClient.buildTaggedContent(params, "ucparam", null);
    }

    @Override
    public String getPostContent()
    {
        return getPostBody();
    }
}

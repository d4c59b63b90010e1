package com.iflytek.http.protocol.queryusermsg;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * The count of unread messages of one message type. JSON keys: msgtype, num.
 */
public class UnReadMsgNum implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String msgtype;
    public String num;

    public UnReadMsgNum()
    {
    }

    public UnReadMsgNum(JSONObject obj)
    {
        msgtype = obj.getString("msgtype");
        num = obj.getString("num");
    }
}

package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.io.Serializable;

/**
 * A single-ring entry of the home feed: its id, title, picture, description and the ring. JSON
 * keys: id, title, imgurl, desc, wk.
 */
public class SingleItem implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String mId;
    public String mTitle;
    public String mImgUrl;
    public String mDesc;
    public RingResItem mRingItem;

    public SingleItem()
    {
    }

    public SingleItem(JSONObject obj)
    {
        mId = obj.getString("id");
        mTitle = obj.getString("title");
        mImgUrl = obj.getString("imgurl");
        mDesc = obj.getString("desc");
        JSONObject wk = obj.getJSONObject("wk");
        if (wk != null)
        {
            mRingItem = new RingResItem(wk);
        }
    }
}

package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * An activity entry of the home feed: its number, name, introduction, picture and the page it
 * links to. JSON keys: actno, actname, intro, imgurl, linkurl.
 */
public class ActivityItem implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String mActNo;
    public String mActName;
    public String mIntro;
    public String mImgUrl;
    public String mLinkUrl;

    public ActivityItem()
    {
    }

    public ActivityItem(JSONObject obj)
    {
        mActNo = obj.getString("actno");
        mActName = obj.getString("actname");
        mIntro = obj.getString("intro");
        mImgUrl = obj.getString("imgurl");
        mLinkUrl = obj.getString("linkurl");
    }
}

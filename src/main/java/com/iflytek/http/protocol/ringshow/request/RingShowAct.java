/*
 * Holds one ring show topic, filled either by direct field assignment or from a JSON object. In
 * the JSON, short keys such as "nm" and "isjoin" map onto the public fields. A key absent from the
 * JSON leaves its field null, or 0 for mType. The "defrings" array is turned into RingResItem
 * entries, skipping null elements.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.utility.NumberParser;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 独立精灵专题
 * 
 */
public class RingShowAct implements Serializable
{
    /**
     * Fixed serialVersionUID; changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 5529468192003642192L;

    /**
     * 专题id
     */
    public String id;
    /**
     * 专题名称
     */
    public String name;
    /**
     * 专题信息
     */
    public String desc;
    /**
     * 参加专题链接
     */
    public String burl;
    /**
     * 背景图
     */
    public String bgimg;
    /**
     * 默认图
     */
    public String defimg;
    /**
     * 专题铃声列表
     */
    public ArrayList<RingResItem> defrings;
    /**
     * 是否参加过该专题
     */
    public String mIsJoin;
    /**
     * 专题类型
     */
    public int mType;

    /**
     * Leaves every field at its default so callers can assign them directly.
     */
    public RingShowAct()
    {

    }

    /**
     * item must be non-null. Each containsKey check keeps the field's default when the key is
     * missing.
     */
    public RingShowAct(JSONObject item)
    {
        if(item.containsKey("id"))
        {
            this.id = item.getString("id");
        }
        if(item.containsKey("nm"))
        {
            this.name = item.getString("nm");
        }
        if(item.containsKey("desc"))
        {
            this.desc = item.getString("desc");
        }
        if(item.containsKey("burl"))
        {
            this.burl = item.getString("burl");
        }
        if(item.containsKey("bgimg"))
        {
            this.bgimg = item.getString("bgimg");
        }
        if(item.containsKey("defimg"))
        {
            this.defimg = item.getString("defimg");
        }
        if(item.containsKey("defrings"))
        {
            JSONArray array = item.getJSONArray("defrings");
            if(null != array)
            {
                // The list is created only when the array is present, so null means no array was
                // sent while an empty list means an empty one was.
                this.defrings = new ArrayList<RingResItem>();
                for(JSONObject jsonObject : (Iterable<JSONObject>) (Iterable) array)
                {
                    if(null != jsonObject)
                    {
                        RingResItem dlr = new RingResItem(jsonObject);
                        this.defrings.add(dlr);
                    }
                }
            }
        }
        if(item.containsKey("isjoin"))
        {
            this.mIsJoin = item.getString("isjoin");
        }
        if(item.containsKey("type"))
        {
            // "type" is read as a string and parsed with 0 as fallback, so a non-numeric value
            // such as "x" leaves mType at 0.
            this.mType = NumberParser.parseInt(item.getString("type"), 0);
        }
    }
}

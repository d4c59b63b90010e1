/*
 * Describes one column of the ring show list, built either from an id and name or from a JSON
 * object with "id", "nm" and "type" keys.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 独立精灵栏目对象
 * 
 */
public class RingShowColumn implements Serializable
{
    public static final String RANK = "1"; // 榜单
    public static final String HOT = "2"; // 热门
    public static final String NEW = "3"; // 最新

    public static final String TYPE_UGC = "0";
    public static final String TYPE_MIX = "1";
    public static final String TYPE_COUNPON = "2";

    public String id;
    /**
     * 栏目名称
     */
    public String nm;
    public String type; // 栏目类型

    public RingShowColumn(String id, String nm)
    {
        this.id = id;
        this.nm = nm;
    }

    /**
     * Missing keys leave the fields null; RingShowRankListParser later discards columns whose id
     * stays blank.
     */
    public RingShowColumn(JSONObject item)
    {
        if(item.containsKey("id"))
        {
            this.id = item.getString("id");
        }
        if(item.containsKey("nm"))
        {
            this.nm = item.getString("nm");
        }
        if(item.containsKey("type"))
        {
            this.type = item.getString("type");
        }
    }

    /**
     * Returns "" instead of null so callers can show the name without a null check.
     */
    public String getNm()
    {
        return nm != null ? nm : "";
    }
}

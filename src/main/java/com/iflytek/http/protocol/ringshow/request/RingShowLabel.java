package com.iflytek.http.protocol.ringshow.request;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * A label of a ring show: its name and the colour it is drawn in ("#rrggbb"). JSON keys: name,
 * color.
 */
public class RingShowLabel implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String name;
    public String color;

    public RingShowLabel()
    {
    }

    public RingShowLabel(JSONObject obj)
    {
        name = obj.getString("name");
        color = obj.getString("color");
    }
}

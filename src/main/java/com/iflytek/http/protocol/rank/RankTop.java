package com.iflytek.http.protocol.rank;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * A chart (ranking list): id, name, description, detail image, how often it was listened to, its
 * last update and the time it is shown from and to. JSON keys: id, name, desc, detimg,
 * listencount, updatetime, stime, etime.
 */
public class RankTop implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String desc;
    public String detimg;
    public String listencount;
    public String updatetime;
    public String starttime;
    public String endtime;

    public RankTop()
    {
    }

    public RankTop(JSONObject obj)
    {
        id = obj.getString("id");
        name = obj.getString("name");
        desc = obj.getString("desc");
        detimg = obj.getString("detimg");
        listencount = obj.getString("listencount");
        updatetime = obj.getString("updatetime");
        starttime = obj.getString("stime");
        endtime = obj.getString("etime");
    }
}

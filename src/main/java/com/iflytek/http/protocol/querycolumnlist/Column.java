package com.iflytek.http.protocol.querycolumnlist;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * A column (a named list of rings): id, name, description, detail image, last update, and the
 * time it is shown from and to ("yyyy-MM-dd HH:mm:ss"; blank: always). JSON keys: id, name,
 * desc, detimg, updatetime, stime, etime.
 */
public class Column implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String desc;
    public String detimg;
    public String updatetime;
    public String starttime;
    public String endtime;

    public Column()
    {
    }

    public Column(JSONObject obj)
    {
        id = obj.getString("id");
        name = obj.getString("name");
        desc = obj.getString("desc");
        detimg = obj.getString("detimg");
        updatetime = obj.getString("updatetime");
        starttime = obj.getString("stime");
        endtime = obj.getString("etime");
    }
}

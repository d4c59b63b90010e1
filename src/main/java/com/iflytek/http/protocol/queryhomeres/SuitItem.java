package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A suit: a set of rings sold or set together (id, name, picture, description, its rings).
 * JSON keys: id, name, imgurl, desc, rings.
 */
public class SuitItem implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String mId;
    public String mName;
    public String mImgUrl;
    public String mDesc;
    public List<SuitRing> mRingList = new ArrayList<SuitRing>();

    public SuitItem()
    {
    }

    public SuitItem(JSONObject obj)
    {
        mId = obj.getString("id");
        mName = obj.getString("name");
        mImgUrl = obj.getString("imgurl");
        mDesc = obj.getString("desc");
        JSONArray rings = obj.getJSONArray("rings");
        if (rings != null)
        {
            for (int i = 0; i < rings.size(); i++)
            {
                JSONObject o = rings.getJSONObject(i);
                if (o != null)
                {
                    mRingList.add(new SuitRing(o, mId));
                }
            }
        }
    }

    public int size()
    {
        return mRingList.size();
    }

    /** A ring of a suit, knowing its suit's id. */
    public static class SuitRing extends RingResItem
    {
        private static final long serialVersionUID = 1L;

        public String mSuitId;

        public SuitRing()
        {
        }

        public SuitRing(JSONObject obj, String suitId)
        {
            super(obj);
            mSuitId = suitId;
        }
    }
}

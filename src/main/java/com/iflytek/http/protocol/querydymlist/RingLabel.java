/*
 * A label with an id, a title and a count kept as text. The copy constructor copies all three
 * fields, and increse adds to the count.
 */
package com.iflytek.http.protocol.querydymlist;

import java.io.Serializable;

public class RingLabel implements Serializable
{
    private static final long serialVersionUID = -2917042122403460476L;
    public String mId;
    public String mTitle;
    
    public String mCount;
    
    public RingLabel()
    {
    }
    
    public RingLabel(RingLabel s)
    {
        mId = s.mId;
        mTitle = s.mTitle;
        mCount = s.mCount;
    }
    
    public RingLabel(String id, String title, String count)
    {
        mId = id;
        mTitle = title;
        mCount = count;
    }
    
    /**
     * @Title: increse
     * @Description: 增加数量，原数量无法解析时按0计
     * @param val
     */
    public void increse(int val)
    {
        // For example, mCount "5" with val 2 gives "7", while a null or non-numeric mCount with
        // val 2 gives "2".
        int count = 0;
        try
        {
            count = Integer.parseInt(mCount);
        }
        catch (Exception ex)
        {
        }
        mCount = String.valueOf(count + val);
    }
    
}

/*
 * Wraps a string-to-string map of ring show ids. Entries with blank values are never added through
 * addIds. Lookups with a blank key return false or null without touching the map.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 独立精灵id集合
 * 
 */
public class RingshowPhoneshows implements Serializable
{
    public Map<String, String> ids;

    public RingshowPhoneshows()
    {
        // Creates the map at construction; addIds recreates it if a caller has set the public
        // field to null.
        if(null == ids)
        {
            ids = new HashMap<String, String>();
        }
    }

    public void addIds(String key, String value)
    {
        // A blank value is ignored, so addIds("a", "") adds no entry and contains("a") stays
        // false. A repeated key overwrites its earlier value.
        if(!StringUtils.isBlank(value))
        {
            if(null == ids)
            {
                ids = new HashMap<String, String>();
            }
            ids.put(key, value);
        }
    }

    /**
     * 为空
     */
    public boolean isEmpty()
    {
        // Both a null map and an empty one count as empty.
        return null == ids || ids.isEmpty();
    }

    /**
     * 判断是否存在
     * 
     * @param key
     * @return true 存在
     */
    public boolean contains(String key)
    {
        boolean bl = false;
        if(null != ids && !StringUtils.isBlank(key))
        {
            bl = ids.containsKey(key);
        }

        return bl;
    }

    /**
     * 返回指定key的值
     * 
     * @param key
     */
    public String getUuid(String key)
    {
        String value = null;
        if(null != ids && !StringUtils.isBlank(key))
        {
            // Returns null both when the key is blank and when it is not in the map.
            value = ids.get(key);
        }
        return value;
    }
}

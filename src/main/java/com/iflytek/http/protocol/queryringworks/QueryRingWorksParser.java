/*
 * Parses the JSON reply for a page of a user's ring works into a RingWorksResult. Status and
 * paging come from "result", an optional number from "addmoney", and each "resitems" object
 * becomes a RingResItem.
 */
package com.iflytek.http.protocol.queryringworks;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

/**
 * Reads a page of ring works: the "result" object (status, paging), "addmoney" and the
 * "resitems" array of rings.
 */
public class QueryRingWorksParser extends JsonResultParser
{
    @Override
    protected BaseResult parseResult(String text)
    {
        JSONObject root = JSONObject.parseObject(text);
        if (root == null)
        {
            return null;
        }
        RingWorksResult result = new RingWorksResult();
        fillBaseResult(result, root.getJSONObject("result"));
        if (root.containsKey("addmoney"))
        {
            // An addmoney that is null, blank or not an integer, such as "abc", gives 0, while " 5
            // " gives 5; when the key is missing, mAddMoney keeps its default.
            try
            {
                result.mAddMoney = Integer.parseInt(root.getString("addmoney").trim());
            }
            catch (RuntimeException e)
            {
                result.mAddMoney = 0;
            }
        }
        JSONArray items = root.getJSONArray("resitems");
        if (items != null)
        {
            for (int i = 0; i < items.size(); i++)
            {
                JSONObject o = items.getJSONObject(i);
                if (o != null)
                {
                    // Null array entries are skipped.
                    result.mResItems.add(new RingResItem(o));
                }
            }
        }
        return result;
    }
}

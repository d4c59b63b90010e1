/*
 * Parses the reply to the ring-setting history query into a RingWorksResult. The status, return
 * code, description and paging counters come from the nested "result" object. "addmoney" and the
 * "resitems" array are read from the top level instead. Every numeric field is read as a string
 * and parsed with 0 as the fallback.
 */
package com.iflytek.http.protocol.queryhistorycolorring;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryringworks.RingWorksResult;
import com.iflytek.utility.NumberParser;

/**
 * 查询历史彩铃结果解析
 */
public final class HistoryColorRingParser extends JsonResultParser
{

   

    @Override
    protected BaseResult parseResult(String s)
    {
        final JSONObject jsonObject = JSONObject.parseObject(s);
        JSONObject result = jsonObject
                .getJSONObject("result");
        
        RingWorksResult ringWorksResult = new RingWorksResult();
        // The base status fields are copied key by key here rather than through parseBaseResult;
        // "result" must be present, as it is dereferenced without a null check.
        if(result.containsKey("status")){
            ringWorksResult.setStatus(result.getString("status"));
        }
        if(result.containsKey("returndesc")){
            ringWorksResult.setReturnDesc(result.getString("returndesc"));
        }
        if(result.containsKey("returncode")){
            ringWorksResult.setReturnCode(result.getString("returncode"));
        }
        // "addmoney" sits beside "result" at the top level, not inside it.
        if(jsonObject.containsKey("addmoney")){
            ringWorksResult.mAddMoney = NumberParser.parseInt(jsonObject.getString("addmoney"), 0);
        }
        if(result.containsKey("pgid")){
            ringWorksResult.setPageId(result.getString("pgid"));
        }
        if(result.containsKey("pcount")){
            ringWorksResult.setPageCount(NumberParser.parseInt(result.getString("pcount"), 0));
        }
        if(result.containsKey("total")){
            ringWorksResult.setTotal(NumberParser.parseInt(result.getString("total"), 0));
        }
        if(result.containsKey("pgsize")){
            ringWorksResult.setPageSize(NumberParser.parseInt(result.getString("pgsize"), 0));
        }
        if(result.containsKey("page")){
            ringWorksResult.setPageIndex(NumberParser.parseInt(result.getString("page"), 0));
        }
        if(jsonObject.containsKey("resitems")){
            JSONArray resitemsArray = jsonObject.getJSONArray("resitems");
            if(resitemsArray != null){
                // Items go into the list RingWorksResult already holds; each element is cast to
                // JSONObject and handed to RingResItem as it is.
                for (Object object : resitemsArray)
                {
                    JSONObject resItemObj = (JSONObject)object;
                    RingResItem ringResItem = new RingResItem(resItemObj);
                    ringWorksResult.mResItems.add(ringResItem);
                }
            }
        }
        
        return ringWorksResult;
    }
}

/*
 * Turns the server's JSON reply into a FreeSendThemeResult. The status fields come from the
 * "result" object via parseBaseResult, and each element of the top-level "thms" array becomes a
 * FreeSendTheme.
 */
package com.iflytek.http.protocol.queryfreesendskin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 点送皮肤或主题结果解析
 */
public final class FreeSendThemeParser extends JsonResultParser
{

   

    @Override
    protected BaseResult parseResult(String s)
    {

        final JSONObject jsonObject = JSONObject.parseObject(s);

        JSONObject result = jsonObject
                .getJSONObject("result");
        
        FreeSendThemeResult freeSendThemeResult = new FreeSendThemeResult();
        parseBaseResult(freeSendThemeResult, result);
        // Without a "thms" key this parser does not assign the list at all; FreeSendThemeManager
        // checks for both null and empty.
        if(jsonObject.containsKey("thms")){
            JSONArray themsArray = jsonObject.getJSONArray("thms");
            if(themsArray != null){
                Iterator<Object> iterator = themsArray.iterator();
                freeSendThemeResult.mFreeSendThemeList = new ArrayList<FreeSendTheme>();
                while (iterator.hasNext())
                {
                    // Elements must be JSON objects, since this cast fails for anything else; null
                    // elements are skipped below.
                    JSONObject themeObj = (JSONObject)iterator.next();
                    if(themeObj != null){
                        FreeSendTheme theme = new FreeSendTheme(themeObj);
                        
                        freeSendThemeResult.mFreeSendThemeList.add(theme);
                    }
                }
            }
        }
            
        return freeSendThemeResult;
    }
}

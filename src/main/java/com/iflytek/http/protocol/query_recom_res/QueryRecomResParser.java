/*
 * Parses a recommended-resource reply by hand into a new QueryRecomResResult. The "result" object
 * goes through the inherited parseResult. Each non-null object in the "pwks" array becomes a
 * RingResItem, and the "recm" value is copied as a string.
 */
package com.iflytek.http.protocol.query_recom_res;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * 描述：推荐资源查询结果解析器
 *
 */
public final class QueryRecomResParser extends JsonResultParser {

	@Override
	protected BaseResult parse(String rspText) 
	{
		
		QueryRecomResResult resResult = new QueryRecomResResult();
		
		JSONObject jsonObject = JSONObject.parseObject(rspText);
		
        // A missing "result" key makes resultObject null, and that null is passed on to
        // parseResult.
        JSONObject resultObject = jsonObject.getJSONObject("result");
        parseResult(resResult, resultObject);
        
        JSONObject pwksObject = null;
        JSONArray pwksArray = null;

        if(jsonObject.containsKey("pwks"))		
        {	        
        	pwksArray = jsonObject.getJSONArray("pwks");
        	// An explicit JSON null for pwks leaves resResult.pwks untouched. Otherwise a fresh
        	// list replaces it, even when the array is empty.
        	if(pwksArray != null)
        	{
		        Iterator<Object> itr = pwksArray.iterator();
	 			resResult.pwks = new ArrayList<RingResItem>();
	 			while (itr.hasNext())
	 			{
	                // Each element is cast to JSONObject, so a non-object element in pwks throws
	                // ClassCastException.
	                pwksObject = (JSONObject) itr.next();
	                if (pwksObject != null)
	                {	                	
	                	RingResItem item = new RingResItem(pwksObject);
		                
	                	resResult.pwks.add(item);
	                }
	 			}
        	}
        }	
        
        if(jsonObject.containsKey("recm")){
        	
        	// recm is stored as the server sent it, with no parsing.
        	resResult.recm = jsonObject.getString("recm");
        }	
           
        return resResult;
	}
}

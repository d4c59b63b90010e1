package com.iflytek.http.protocol.queryalbum;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryhomeres.AlbumItem;
import com.iflytek.utility.NumberParser;

import java.util.ArrayList;
import java.util.Iterator;

public final class QueryAlbumParser extends JsonResultParser
{

    @Override
	protected BaseResult parse(String paramString)
    {
		JSONObject localJSONObject = JSONObject.parseObject(paramString);
		// The response must contain a "result" object, because the next checks dereference it.
		JSONObject localJSONObject1 = localJSONObject.getJSONObject("result");
	    QueryAlbumResult localQueryAlbumResult = new QueryAlbumResult();
	    // Each field is copied only when its key is present; absent keys leave the result's
	    // defaults.
	    if (localJSONObject1.containsKey("status"))
	    {
	    	localQueryAlbumResult.setStatus(localJSONObject1.getString("status"));
	    }
	    if (localJSONObject1.containsKey("returndesc"))
	    {
	    	localQueryAlbumResult.setReturnDesc(localJSONObject1.getString("returndesc"));
	    }
	    if (localJSONObject1.containsKey("returncode"))
	    {
	    	localQueryAlbumResult.setReturnCode(localJSONObject1.getString("returncode"));
	    }
	    if (localJSONObject1.containsKey("pgid")) {
	    	localQueryAlbumResult.setPageId(localJSONObject1.getString("pgid"));
	    }
	    if (localJSONObject1.containsKey("pcount"))
	    {
	    	// Numeric fields that fail to parse become 0, so "pcount":"x" gives a page count of 0.
	    	localQueryAlbumResult.setPageCount(NumberParser.parseInt(localJSONObject1.getString("pcount"), 0));
	    }
	    if (localJSONObject1.containsKey("total")) {
	    	localQueryAlbumResult.setTotal(NumberParser.parseInt(localJSONObject1.getString("total"), 0));
	    }
	    if (localJSONObject1.containsKey("pgsize")) {
	    	localQueryAlbumResult.setPageSize(NumberParser.parseInt(localJSONObject1.getString("pgsize"), 0));
	    }
	    if (localJSONObject1.containsKey("page")) {
	    	localQueryAlbumResult.setPageIndex(NumberParser.parseInt(localJSONObject1.getString("page"), 0));
	    }
	    if (localJSONObject1.containsKey("hasmore")) {
	    	localQueryAlbumResult.setHasMore(localJSONObject1.getString("hasmore"));
	    }
	    // "album" and "comment" are top-level siblings of "result", not nested inside it.
	    if (localJSONObject.containsKey("album")) 
	    {
	      JSONObject localJSONObject2 = localJSONObject.getJSONObject("album");
	      if (localJSONObject2 != null) {
	        localQueryAlbumResult.mAlbumItem = new AlbumItem(localJSONObject2);
	      }
	    }
	    if (localJSONObject.containsKey("comment"))
	    {
	      Object localObject3 = localJSONObject.getJSONArray("comment");
	      if (localObject3 != null) 
	      {
	        Iterator localIterator = ((JSONArray)localObject3).iterator();
	        // The list is created only when "comment" holds an array, so otherwise mCommentList is
	        // left unset. Null entries are skipped.
	        localQueryAlbumResult.mCommentList = new ArrayList<CommentItem>();
	        while (localIterator.hasNext())
	        {
	          JSONObject localJSONObject3 = (JSONObject)localIterator.next();
	          if (localJSONObject3 != null)
	          {
	            CommentItem localCommentItem = new CommentItem(localJSONObject3);
	            localQueryAlbumResult.mCommentList.add(localCommentItem);
	          }
	        }
	      }
	    }
	    return localQueryAlbumResult;
	  }
}

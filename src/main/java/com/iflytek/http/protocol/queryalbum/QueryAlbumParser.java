/*
 * Builds a QueryAlbumResult from an album reply. Status, return code and description, page id, the
 * paging counters and hasmore are copied from the "result" object, each only when its key exists.
 * The top-level "album" object becomes mAlbumItem. Each non-null element of the "comment" array
 * becomes a CommentItem in mCommentList.
 */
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
	protected BaseResult parse(String json)
    {
		JSONObject obj = JSONObject.parseObject(json);
		// The reply must contain a "result" object, because every containsKey call below runs on
		// resultObj without a null check.
		JSONObject resultObj = obj.getJSONObject("result");
	    QueryAlbumResult result = new QueryAlbumResult();
	    if (resultObj.containsKey("status"))
	    {
	    	result.setStatus(resultObj.getString("status"));
	    }
	    if (resultObj.containsKey("returndesc"))
	    {
	    	result.setReturnDesc(resultObj.getString("returndesc"));
	    }
	    if (resultObj.containsKey("returncode"))
	    {
	    	result.setReturnCode(resultObj.getString("returncode"));
	    }
	    if (resultObj.containsKey("pgid")) {
	    	result.setPageId(resultObj.getString("pgid"));
	    }
	    if (resultObj.containsKey("pcount"))
	    {
	    	// Counters arrive as strings and are converted with a default of 0: "12" gives 12 and
	    	// "abc" gives 0. An absent key skips the setter.
	    	result.setPageCount(NumberParser.parseInt(resultObj.getString("pcount"), 0));
	    }
	    if (resultObj.containsKey("total")) {
	    	result.setTotal(NumberParser.parseInt(resultObj.getString("total"), 0));
	    }
	    if (resultObj.containsKey("pgsize")) {
	    	result.setPageSize(NumberParser.parseInt(resultObj.getString("pgsize"), 0));
	    }
	    if (resultObj.containsKey("page")) {
	    	result.setPageIndex(NumberParser.parseInt(resultObj.getString("page"), 0));
	    }
	    if (resultObj.containsKey("hasmore")) {
	    	result.setHasMore(resultObj.getString("hasmore"));
	    }
	    if (obj.containsKey("album")) 
	    {
	      JSONObject albumObj = obj.getJSONObject("album");
	      // An explicit JSON null for "album" leaves mAlbumItem unset.
	      if (albumObj != null) {
	        result.mAlbumItem = new AlbumItem(albumObj);
	      }
	    }
	    if (obj.containsKey("comment"))
	    {
	      // getJSONArray returns null for an explicit JSON null, which leaves mCommentList unset.
	      // A present array, even an empty one, gets a fresh list.
	      Object comments = obj.getJSONArray("comment");
	      if (comments != null) 
	      {
	        Iterator iterator = ((JSONArray)comments).iterator();
	        result.mCommentList = new ArrayList<CommentItem>();
	        while (iterator.hasNext())
	        {
	          // Elements are cast to JSONObject, so a non-object element throws
	          // ClassCastException; null elements are skipped.
	          JSONObject commentObj = (JSONObject)iterator.next();
	          if (commentObj != null)
	          {
	            result.mCommentList.add(new CommentItem(commentObj));
	          }
	        }
	      }
	    }
	    return result;
	  }
}

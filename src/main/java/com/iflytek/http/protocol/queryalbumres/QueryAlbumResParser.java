/*
 * Turns a JSON reply of the queryalbumres protocol into a QueryAlbumResResult. Status, return and
 * paging fields are copied from the nested "result" object only when their keys exist, so absent
 * keys leave the result's own defaults in place. The ring list comes from a top-level "albumres"
 * array, a sibling of "result" rather than a child of it, and each element is wrapped in a
 * RingResItem.
 */
package com.iflytek.http.protocol.queryalbumres;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.utility.NumberParser;

import java.util.ArrayList;
import java.util.Iterator;

public final class QueryAlbumResParser extends JsonResultParser
{

    @Override
    protected final BaseResult parse(String jsonStr)
    {
        QueryAlbumResResult rs = new QueryAlbumResResult();
        // Nothing here catches errors, so malformed JSON makes parseObject throw out of parse
        // instead of yielding an empty result.
        JSONObject root = JSONObject.parseObject(jsonStr);
        JSONObject result = root.getJSONObject("result");
        if ( result.containsKey("status"))
        {
            rs.setStatus( result.getString("status"));
        }
        if ( result.containsKey("returndesc"))
        {
            rs.setReturnDesc( result.getString("returndesc"));
        }
        if ( result.containsKey("returncode") )
        {
            rs.setReturnCode( result.getString("returncode") );
        }
        if ( result.containsKey("pgid"))
        {
            rs.setPageId( result.getString("pgid"));
        }
        // Counts arrive as strings and go through NumberParser with 0 as the second argument. The
        // page-count key here is "pcount", while the XML app-list parser reads "pgcount".
        if ( result.containsKey("pcount") )
        {
            rs.setPageCount( NumberParser.parseInt(result.getString("pcount"), 0) );
        }
        if ( result.containsKey("total") )
        {
            rs.setTotal( NumberParser.parseInt(result.getString("total"), 0));
        }
        if ( result.containsKey("pgsize"))
        {
            rs.setPageSize( NumberParser.parseInt(result.getString("pgsize"), 0) );
        }
        if ( result.containsKey("page"))
        {
            rs.setPageIndex( NumberParser.parseInt(result.getString("page"), 0));
        }
        if ( result.containsKey("hasmore") )
        {
            rs.setHasMore( result.getString("hasmore"));
        }
        if ( root.containsKey("albumres"))
        {
            JSONArray items = root.getJSONArray("albumres");
            if ( items != null )
            {
                Iterator<Object> it = items.iterator();
                // The list is replaced only when "albumres" holds an array; otherwise mRingList
                // keeps whatever the result object set up. Each element is cast to JSONObject, so
                // a non-object element throws ClassCastException.
                rs.mRingList = new ArrayList<RingResItem>();
                while ( it.hasNext() ) 
                {
                    JSONObject item = (JSONObject) it.next();
                    rs.mRingList.add( new RingResItem(item) );
                }
            }
        }
        return rs;
    }
}

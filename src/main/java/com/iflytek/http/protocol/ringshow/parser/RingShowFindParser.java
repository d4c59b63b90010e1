/*
 * Parses the reply listing authors people are looking for. After the base status, it builds
 * AuthorItem objects from the "authors" array but stops after the first non-null one.
 */
package com.iflytek.http.protocol.ringshow.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Find_Result;

import java.util.ArrayList;

/**
 * ClassName: RingShowFindParser.java<br>
 * Description: 大家在找解析类<br>
 */
public final class RingShowFindParser extends JsonResultParser {
    
    @Override
    protected final BaseResult parseResult(String jsonObject) {
        
        JSONObject detayobject = JSONObject.parseObject(jsonObject);
        JSONObject obj = detayobject.getJSONObject("result");
        Q_RingShow_Find_Result result = new Q_RingShow_Find_Result();
        fillBaseResult(result,obj);
        if (detayobject.containsKey("authors")) {
            JSONArray array = detayobject.getJSONArray("authors");
            // An empty array still replaces mAuthors with an empty list, and null entries before
            // the first author are skipped without ending the loop.
            if (array != null) {
                result.mAuthors = new ArrayList<AuthorItem>();
                for (JSONObject object : (Iterable<JSONObject>) (Iterable) array) {
                    if (object != null) {
                        AuthorItem subItem = new AuthorItem(object);
                        result.mAuthors.add(subItem);
                        // only the first author is kept
                        if (result.mAuthors.size() > 0) {
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }
}

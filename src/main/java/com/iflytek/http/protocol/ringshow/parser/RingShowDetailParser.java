/*
 * Builds the full ring show detail from one reply: the show, its author, the underlying work, the
 * present history and the comments. Each section comes from its own key and fills a separate field
 * of Q_RingShow_Detail_Result. Every section is optional, so any field whose key is absent stays
 * as the result object created it. Empty input, or input that parses to null, returns null, so
 * callers must check for it.
 */
package com.iflytek.http.protocol.ringshow.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.request.RingShowPresentHistory;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Detail_Result;

import java.util.ArrayList;

/**
 * ClassName: RingShowDetailParser.java<br>
 * Description: 铃声秀明细解析类<br>
 */
public final class RingShowDetailParser extends JsonResultParser {
    
    @Override
    protected final BaseResult parseResult(String jsonObject) {
        BaseResult resultBase = null;
        // TextUtils.isEmpty covers both null and "", so the JSON parser is never handed either.
        if (!TextUtils.isEmpty(jsonObject)) {
            JSONObject detayobject = JSONObject.parseObject(jsonObject);
            if (detayobject != null) {
                JSONObject obj = detayobject.getJSONObject("result");
                Q_RingShow_Detail_Result result = new Q_RingShow_Detail_Result();
                fillBaseResult(result,obj);
                if (detayobject.containsKey("rs")) {
                    // The show, author and work sections are read as strings and parsed again into
                    // JSONObjects before being passed to their constructors.
                    String rsObj = detayobject.getString("rs");
                    RingShowItem item = new RingShowItem(
                            JSONObject.parseObject(rsObj));
                    result.mRingShow = item;
                }
                
                if (detayobject.containsKey("author")) {
                    String authorobj = detayobject.getString("author");
                    AuthorItem authoritem = new AuthorItem(
                            JSONObject.parseObject(authorobj));
                    result.mAuthor = authoritem;
                }
                
                if (detayobject.containsKey("wk")) {
                    String reobj = detayobject.getString("wk");
                    RingResItem resitem = new RingResItem(JSONObject.parseObject(reobj));
                    result.mRingRes = resitem;
                }
                
                // History entries use the same RingShowPresentHistory type as the vote record
                // parser, so one item class serves both replies.
                if (detayobject.containsKey("phis")) {
                    JSONArray array = detayobject.getJSONArray("phis");
                    if (array != null) {
                        result.mHistorys = new ArrayList<RingShowPresentHistory>();
                        // Null entries are skipped, so mHistorys can be shorter than the array.
                        for (JSONObject object : (Iterable<JSONObject>) (Iterable) array) {
                            if (object != null) {
                                RingShowPresentHistory subItem = new RingShowPresentHistory(
                                        object);
                                result.mHistorys.add(subItem);
                            }
                        }
                    }
                }
                
                // Comments are parsed the same way as in RingShowDetailCmtParser, into CommentItem
                // objects in array order.
                if (detayobject.containsKey("comment")) {
                    JSONArray array = detayobject.getJSONArray("comment");
                    if (array != null) {
                        result.mComments = new ArrayList<CommentItem>();
                        for (JSONObject object : (Iterable<JSONObject>) (Iterable) array) {
                            if (object != null) {
                                CommentItem subItem = new CommentItem(object);
                                result.mComments.add(subItem);
                            }
                        }
                    }
                }
                // resultBase is set only after every section is read, so a valid reply always
                // returns the filled result.
                resultBase = result;
            }
        }
        return resultBase;
    }
}

/*
 * Parses a JSON recommendation reply into a RecmResResult, filling the paging fields, the ring
 * list and the recm flag, and stamping the parse time. After parsing, the list is reordered: the
 * first fixedCount rings keep server order and the rest are shuffled. A fixedCount of 0 shuffles
 * everything, and a count at or above the list size leaves the order untouched. A null parse
 * result of the JSON text yields a null result.
 */
package com.iflytek.http.protocol.queryrecm;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.wxauth.WxAuthResultParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * 相似推荐
 *
 */
public final class RecmResultParser extends WxAuthResultParser {

    /**
     * Number of leading rings to keep in order; RecmJsonProtocol passes the number of song ids it
     * sent.
     */
    private int fixedCount = 0;

    public RecmResultParser(int fixedCount) {
        super();
        this.fixedCount = fixedCount;
    }

    @Override
    protected final BaseResult parseJson(String json) {
        JSONObject jo = JSONObject.parseObject(json);
        if (null == jo) {
            return null;
        }

        RecmResResult mRecmResResult = new RecmResResult();
        // Fills the paging fields from the top-level object before the ring list is read.
        fillPageFields(mRecmResResult, jo);

        if (jo.containsKey("data")) {

            JSONArray dataList = jo.getJSONArray("data");
            if (dataList != null) {

                Iterator<Object> it = dataList.iterator();

                // The list is created only when "data" is a non-null array, so pwks stays null
                // otherwise and isEmpty reports true.
                mRecmResResult.pwks = new ArrayList<RingResItem>();
                while (it.hasNext()) {
                    JSONObject item = (JSONObject) it.next();
                    if (item != null) {
                        RingResItem ring = new RingResItem(item);
                        mRecmResResult.pwks.add(ring);
                    }
                }
                try {
                    // keep the first fixedCount rings in order, shuffle the rest
                    if (mRecmResResult.pwks != null && mRecmResResult.pwks.size() > 0) {
                        if (this.fixedCount == 0) {
                            Collections.shuffle(mRecmResResult.pwks);
                        } else if (this.fixedCount < mRecmResResult.pwks.size()) {

                            ArrayList<RingResItem> start = new ArrayList<RingResItem>();
                            start.addAll(mRecmResResult.pwks.subList(0, this.fixedCount));

                            ArrayList<RingResItem> endArr = new ArrayList<RingResItem>();
                            endArr.addAll(mRecmResResult.pwks.subList(this.fixedCount, mRecmResResult.pwks.size()));

                            Collections.shuffle(endArr);

                            start.addAll(endArr);

                            // The copies are reassembled into a new list, so the parsed order is
                            // replaced only once both parts exist.
                            mRecmResResult.pwks = start;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        if (jo.containsKey("recm")) {
            // Without a "recm" key the field keeps its default of "0".
            mRecmResResult.recm = jo.getString("recm");
        }
        // Stamped here so the response time reflects when the reply was parsed, not when the
        // request was sent.
        mRecmResResult.updateResponseTime();
        return mRecmResResult;
    }
}

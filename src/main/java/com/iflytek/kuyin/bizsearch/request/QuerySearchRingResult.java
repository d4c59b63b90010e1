/*
 * Reply of a ring search that carries the ring list, the segmented words, sort fields and the
 * has-more flag, and takes part in a user-info merge step. Pages are combined by merge, which
 * appends a newer page's rings to this one. getUsidList gathers the distinct uploader ids from the
 * rings, and mergeUserInfo then sets each ring's author from the map looked up for those ids.
 * asListResult wraps the same ring list and paging fields as a list reply.
 */
package com.iflytek.kuyin.bizsearch.request;

import android.text.TextUtils;

import com.iflytek.corebusiness.helper.reqestmergeuserinfo.IMergeUserInfoResult;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.lib.http.result.BaseListResult;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuerySearchRingResult extends BaseResult implements
        IMergeUserInfoResult {

    private static final long serialVersionUID = -7993329414218527222L;
    /** 会话ID */
    public String ssid;
    public int rsrc;

    /** 铃声列表 */
    public ArrayList<RingResItem> data;
    /** 分词结果 */
    public ArrayList<Word> rws;
    public int sortstg;
    public int rsortstg;
    /** 还有下一页 */
    public boolean hasmore;

    /**
     * Appends the newer page's rings after the current ones. If this reply has no list yet, it
     * takes the newer list itself, and a null newer list leaves data untouched. The cast assumes
     * newer is a ring search reply.
     */
    @Override
    public void merge(BaseResult newer) {
        super.merge(newer);
        if (((QuerySearchRingResult) newer).data != null) {
            if (data != null) {
                data.addAll(((QuerySearchRingResult) newer).data);
            } else {
                data = ((QuerySearchRingResult) newer).data;
            }
        }
    }

    @Override
    public List<String> getUsidList() {
        List<String> list = null;

        if (!CollectionUtils.isEmpty(data)) {
            // The map is keyed and valued by id, which drops duplicates, so rings by users a, a
            // and b yield [a, b] in hash order.
            Map<String, String> userids = new HashMap<String, String>();
            for (RingResItem item : data) {
                if (!TextUtils.isEmpty(item.usid)) {
                    userids.put(item.usid, item.usid);
                }
            }

            if (!userids.isEmpty()) {
                list = new ArrayList<String>(userids.values());
            }
        }

        // This is null, not an empty list, when there are no rings or no ring carries a user id.
        return list;
    }

    @Override
    public void mergeUserInfo(Map<String, User> userInfoMap) {
        if (userInfoMap != null && !CollectionUtils.isEmpty(data)) {
            for (RingResItem item : data) {
                if (!TextUtils.isEmpty(item.usid)) {
                    // A ring whose id is absent from the map gets a null author.
                    item.author = userInfoMap.get(item.usid);
                }
            }
        }
    }

    /**
     * This reply as a list reply over the same ring list (for the ring list's ad and tag steps).
     */
    public BaseListResult<RingResItem> asListResult() {
        BaseListResult<RingResItem> result = new BaseListResult<RingResItem>() {
            @Override
            public List<RingResItem> getList() {
                return data;
            }
        };
        // The wrapper shares this reply's ring list rather than a copy, and these lines copy over
        // the status and paging fields.
        result.retcode = retcode;
        result.retdesc = retdesc;
        result.tc = tc;
        result.px = px;
        result.total = total;
        result.lresid = lresid;
        return result;
    }
}

/*
 * Holds a list result of ring items that also takes part in user-info merging. getUsidList
 * collects the distinct non-empty usid values of the items so that their user records can be
 * fetched. mergeUserInfo then writes the matching User from the returned map into each item's
 * author field.
 */
package com.iflytek.kuyin.bizmine.myring.sethistory.request;

import android.text.TextUtils;

import com.iflytek.corebusiness.helper.reqestmergeuserinfo.IRequestMergeUserInfo;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.lib.http.result.BaseListResult;
import com.iflytek.lib.utility.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryUserSetLocalRingResult extends BaseListResult<RingResItem> implements IRequestMergeUserInfo {
    private static final long serialVersionUID = -5241253347759459674L;
    public ArrayList<RingResItem> data;

    @Override
    public List<RingResItem> getList() {
        return this.data;
    }

    @Override
    public List<String> getUsidList() {
        if (!CollectionUtils.isEmpty(this.data)) {
            // The map serves as a set, and duplicate keys collapse. For example, usids a, b, a and
            // empty give a list holding a and b, in HashMap order rather than list order. The
            // method returns null, not an empty list, when data is empty or no item has a usid.
            Map<String, String> usids = null;
            for (RingResItem ringResItem : data) {
                if (!TextUtils.isEmpty(ringResItem.usid)) {
                    if (usids == null) usids = new HashMap<>();
                    usids.put(ringResItem.usid, ringResItem.usid);
                }
            }
            if (usids != null && !usids.isEmpty()) {
                return new ArrayList<>(usids.values());
            }
        }
        return null;
    }

    @Override
    public void mergeUserInfo(Map<String, User> userInfos) {
        if (userInfos != null && !CollectionUtils.isEmpty(this.data)) {
            for (RingResItem ringResItem : data) {
                if (!TextUtils.isEmpty(ringResItem.usid)) {
                    // An item whose usid is missing from the map gets a null author. An item with
                    // an empty usid keeps its author unchanged.
                    ringResItem.author = userInfos.get(ringResItem.usid);
                }
            }
        }
    }
}

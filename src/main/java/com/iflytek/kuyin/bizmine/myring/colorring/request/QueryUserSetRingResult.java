/*
 * Holds a list-query response of ring items and takes part in a user-info merge step. It reports
 * the distinct usid values of its items, and later fills each item's author from the user map it
 * is given.
 */
package com.iflytek.kuyin.bizmine.myring.colorring.request;

import android.text.TextUtils;

import com.iflytek.corebusiness.helper.reqestmergeuserinfo.IUserInfoResult;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.lib.http.result.BaseListResult;
import com.iflytek.lib.utility.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 查询用户设置彩铃返回结果
 * 
 */
public class QueryUserSetRingResult extends BaseListResult<RingResItem> implements IUserInfoResult {

    private static final long serialVersionUID = 5014427035445107403L;

    public ArrayList<RingResItem> data;

    @Override
    public List<RingResItem> getList() {
        return data;
    }

    @Override
    public List<String> getUsidList() {
        // A HashMap keyed by usid drops duplicates, and empty ids are skipped. For example, items
        // with usids a, a, b and an empty one give two values, in no set order. Null is returned
        // when data is empty or when no item has a usid.
        if (!CollectionUtils.isEmpty(data)) {
            Map<String, String> userMap = new HashMap<>();
            for (RingResItem item : data) {
                if (!TextUtils.isEmpty(item.usid)) {
                    userMap.put(item.usid, item.usid);
                }
            }
            if (!userMap.isEmpty()) {
                return new ArrayList(userMap.values());
            }
        }
        return null;
    }

    @Override
    public void mergeUserInfo(Map<String, User> userMap) {
        if (userMap != null && !CollectionUtils.isEmpty(data)) {
            for (RingResItem item : data) {
                if (!TextUtils.isEmpty(item.usid)) {
                    // Map.get yields null for a usid that the map lacks, so such an item's author
                    // is overwritten with null.
                    item.author = userMap.get(item.usid);
                }
            }
        }
    }
}

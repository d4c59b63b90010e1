/*
 * Records one gift history entry with a user id, name, avatar and count, built from a JSON object.
 * It also provides a comparator that orders entries by that count, largest first.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 赠送历史
 *
 */
public class RingShowPresentHistory implements Serializable {
    private static final long serialVersionUID = 8328698030985187200L;
    /** 用户ID **/
    public String id;
    /** 用户名字 **/
    public String name;
    /** 用户头像 **/
    public String img;
    /** 送给用户的私密方案数量 **/
    public String num;

    public RingShowPresentHistory() {
    }

    /**
     * Reads the "userId", "nm", "img" and "num" keys; any missing key leaves its field null.
     */
    public RingShowPresentHistory(JSONObject item) {
        if (item.containsKey("userId")) {
            this.id = item.getString("userId");
        }
        if (item.containsKey("nm")) {
            this.name = item.getString("nm");
        }
        if (item.containsKey("img")) {
            this.img = item.getString("img");
        }
        if (item.containsKey("num")) {
            this.num = item.getString("num");
        }
    }

    /** 按数量从多到少排序，空值排在后面 **/
    public final class HistoryComparator implements Comparator {
        @Override
        public final int compare(Object o1, Object o2) {
            int result = 0;
            // Null entries sort after non-null ones.
            if (null == o1 && null == o2)
                result = 0;
            else if (null == o1 && null != o2) {
                result = 1;
            } else if (null != o1 && null == o2) {
                result = -1;
            } else {
                RingShowPresentHistory firstObject = (RingShowPresentHistory) o1;
                RingShowPresentHistory secondObject = (RingShowPresentHistory) o2;
                // When isSameOrBothEmpty reports a match, result stays 0 and the entries count as
                // equal.
                boolean bl = StringUtils.isSameOrBothEmpty(firstObject.num, secondObject.num);
                if (!bl) {
                    // 一个有值，一个没值
                    if (StringUtils.isBlank(firstObject.num) && StringUtils.isNotBlank(secondObject.num)) {
                        result = 1;
                    }
                    // 一个有值，一个没值
                    else if (StringUtils.isNotBlank(firstObject.num) && StringUtils.isBlank(secondObject.num)) {
                        result = -1;
                    }
                    // 都有值
                    else {
                        // Both counts are parsed as longs with 0 as fallback, and the larger count
                        // comes first. For example, "5" against "12" gives 1, so "12" sorts ahead.
                        // "05" against "5" gives 0.
                        long leftNum = NumberParser.parseLong(firstObject.num, 0L);
                        long rightNum = NumberParser.parseLong(secondObject.num, 0L);
                        if (leftNum > rightNum) {
                            result = -1;
                        } else if (leftNum < rightNum) {
                            result = 1;
                        }
                    }
                }
            }
            return result;
        }
    }
}

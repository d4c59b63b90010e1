/*
 * Holds the monthly package status and exposes three derived views: a formatted expiry date,
 * whether the user is a VIP, and whether the registration prompt should show. The derived getters
 * are marked serialize = false, so fastjson output contains only the raw fields.
 */
package com.iflytek.corebusiness.request.biz;

import com.alibaba.fastjson.annotation.JSONField;

import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.TimeUtil;

/**
 * 包月的结果数据
 *
 */
@Deprecated
public class QueryPayRingVipResult extends BaseResult {
    /**
     * 包月彩铃VIP
     */
    public static final int CHARGIN_RING_VIP = 1;
    public static final long serialVersionUID = -8927739413193462068L;
    /**
     * ### 包月状态: 0 非包月, 1 包月
     */
    public int paysts;
    /**
     * ### 包月对话框状态，  0 非  包月， 1包月，2 包月未登记  ,3 包月已登记 ,4 包月续订
     */
    public int paystsd;

    /**
     * ### 失效时间
     */
    public long et;
    /**
     * 剩余时间天数
     */
    public long rday;

    /**
     * 获取失效日期，格式为去掉前导0的年-月-日
     */
    @JSONField(serialize = false)
    public String getRDayStr() {
        StringBuilder sb = new StringBuilder();
        try {
            // Only the part before the first space of the formatted time is used, and it is then
            // split on dashes.
            String strDay = TimeUtil.getYMDHms(et);
            if (StringUtil.isNotEmpty(strDay)) {
                int tNum = strDay.indexOf(" ");
                // With no space, indexOf returns -1 and substring throws. The catch below then
                // returns the still-empty builder as an empty string.
                String dayPart = strDay.substring(0, tNum);
                if (StringUtil.isNotEmpty(dayPart)) {
                    String[] timePart = dayPart.split("-");
                    if (ListUtils.isNotEmpty(timePart)) {
                        for (int i = 0; i < timePart.length; i++) {
                            // Strips a single leading zero, so 05 becomes 5 and 00 becomes 0.
                            if (timePart[i].startsWith("0")) {
                                int pos = timePart[i].indexOf("0");
                                timePart[i] = timePart[i].substring(pos + 1);
                            }
                            if (i == timePart.length - 1) {
                                sb.append(timePart[i]);
                            } else {
                                sb.append(timePart[i]).append("-");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * @return 是否为包月彩铃VIP
     */
    @JSONField(serialize = false)
    public boolean isChargeRingVip() {
        return CHARGIN_RING_VIP == paysts;
    }

    /**
     * 是否需要显示登录小额支付
     *
     * @return
     */
    @JSONField(serialize = false)
    public boolean needRegistChargeRingVip() {
        // Per the paystsd codes, 2 means unregistered and 4 means renewal; 0, 1 and 3 do not need
        // the prompt.
        return paystsd == 2 || paystsd == 4;
    }
}

/*
 * Splits an Alipay pay result string into resultStatus, result and memo; keys not found stay null,
 * as do all three for an empty string.
 */
package com.iflytek.pay;

import android.text.TextUtils;

/**
 * 支付宝 PayTask.pay 返回的结果串，形如 resultStatus={9000};memo={...};result={...}
 */
public final class PayResult {

    public String resultStatus;
    public String result;
    public String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // 每一项是 key={value}，项之间以 ; 分隔；value 里可能还有 ; ，所以按 "};" 切分
        for (String item : (rawResult + ";").split("\\};")) {
            int eq = item.indexOf("={");
            if (eq < 0) {
                continue;
            }
            String key = item.substring(0, eq).trim();
            // Skipping the "={" leaves only the value: "memo={" gives an empty memo, and
            // "resultStatus={9000" gives "9000".
            String value = item.substring(eq + 2);
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            } else if ("memo".equals(key)) {
                memo = value;
            }
        }
    }
}

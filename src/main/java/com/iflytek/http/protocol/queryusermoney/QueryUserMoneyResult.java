/*
 * Stores money as the raw string from the reply and exposes it as an int through NumberParser with
 * a default of 0; getMoney returns that parsed number as text, not the stored string.
 */
package com.iflytek.http.protocol.queryusermoney;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.NumberParser;

public class QueryUserMoneyResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    private String mMoney;
    public String mFreezeMoney;// 冻结未转账资金

    public void setMoney(String money) {
        this.mMoney = money;
    }

    public int getMoneyCount() {
        int count = NumberParser.parseInt(mMoney, 0);
        return count;
    }

    public String getMoney() {
        int count = NumberParser.parseInt(mMoney, 0);
        return String.valueOf(count);
    }
}

package com.iflytek.http.protocol.discountact;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.phoneshow.model.BaseSmartCallResult;

/**
 * The discount activity offered to the user for the membership ("act"), when there is one.
 */
public class DiscountActResult extends BaseSmartCallResult
{
    private static final long serialVersionUID = 1L;

    @JSONField(name = "act")
    public DiscountAct discountAct;

    public DiscountAct getDiscountAct()
    {
        return discountAct;
    }
}

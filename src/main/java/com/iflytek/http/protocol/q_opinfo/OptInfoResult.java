package com.iflytek.http.protocol.q_opinfo;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.http.protocol.BaseResult;

/**
 * The operator of a phone number: the number asked (phone) and its operator node (opt), with the
 * reply's text kept as it came.
 */
public class OptInfoResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    @JSONField(name = "phone")
    public String mPhoneNum;
    @JSONField(name = "opt")
    public OptNodeV5 mOptNode;
    @JSONField(serialize = false, deserialize = false)
    public String mRetTxt;

    /** Trims the texts of the number and of the operator's name, province and city. */
    public void trim()
    {
        if (mPhoneNum != null)
        {
            mPhoneNum = mPhoneNum.trim();
        }
        if (mOptNode != null)
        {
            if (mOptNode.mOptName != null)
            {
                mOptNode.mOptName = mOptNode.mOptName.trim();
            }
            if (mOptNode.mProvince != null)
            {
                mOptNode.mProvince = mOptNode.mProvince.trim();
            }
            if (mOptNode.city != null)
            {
                mOptNode.city = mOptNode.city.trim();
            }
        }
    }
}

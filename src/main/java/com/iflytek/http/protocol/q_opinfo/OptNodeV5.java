package com.iflytek.http.protocol.q_opinfo;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The operator of a phone number and what it offers: operator type (1 China Mobile, 2 China
 * Unicom, 3 China Telecom) and name, province and city, whether colour ring (ringon), DIY ring
 * (diyon) and setting (seton) are open to it, their fees, whether ordering DIY needs a
 * confirmation, and the kind of image code its login asks (imgcode).
 */
public class OptNodeV5 implements Serializable
{
    private static final long serialVersionUID = 1L;

    public static final int OPT_CMCC = 1;
    public static final int OPT_UNICOM = 2;
    public static final int OPT_TELECOM = 3;

    @JSONField(name = "opttype")
    public int mOptType;
    @JSONField(name = "optname")
    public String mOptName;
    @JSONField(name = "province")
    public String mProvince;
    @JSONField(name = "city")
    public String city;
    @JSONField(name = "ringon")
    public String mRingOn;
    @JSONField(name = "diyon")
    public String mDiyOn;
    @JSONField(name = "seton")
    public String mSetOn;
    @JSONField(name = "ringfee")
    public String mRingFee;
    @JSONField(name = "diyfee")
    public String mDiyFee;
    /** The DIY fee of a monthly (charge type "1") user, when it differs. */
    @JSONField(name = "diymfee")
    public String mDiyMonthFee;
    @JSONField(name = "orderdiyconfirm")
    public String mOrderDiyConfirm;
    @JSONField(name = "imgcode")
    public String mImgCode;

    /** The colour ring fee text, "" when none is given. */
    public String getRingFee()
    {
        return mRingFee == null ? "" : mRingFee;
    }

    /** The DIY fee text for a user of chargeType ("1" monthly uses its own fee when given). */
    public String getDiyFee(String chargeType)
    {
        if ("1".equals(chargeType) && mDiyMonthFee != null && mDiyMonthFee.length() > 0)
        {
            return mDiyMonthFee;
        }
        return mDiyFee == null ? "" : mDiyFee;
    }

    /** The operator's name for an operator type; "" for an unknown one. */
    public static String getOperateName(int optType)
    {
        switch (optType)
        {
            case OPT_CMCC:
                return "\u4e2d\u56fd\u79fb\u52a8";
            case OPT_UNICOM:
                return "\u4e2d\u56fd\u8054\u901a";
            case OPT_TELECOM:
                return "\u4e2d\u56fd\u7535\u4fe1";
            default:
                return "";
        }
    }
}

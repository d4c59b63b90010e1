package com.iflytek.http.protocol.queryuserringstatusv5;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.http.protocol.BaseResult;

/**
 * A caller's colour ring and DIY ring state: whether colour ring (cringstatus) and DIY ring
 * (diyringstatus) are open ("1"), the DIY detail, how the colour ring is charged (chargetype, "1"
 * monthly) and the charge's id and code. The tag is the phone number the state belongs to.
 */
public class QueryUserRingStatusResultV5 extends BaseResult
{
    private static final long serialVersionUID = 1L;

    public static final String STATUS_OPEN = "1";
    public static final String CHARGE_MONTHLY = "1";

    @JSONField(name = "cringstatus")
    public String mCRingStatus;
    @JSONField(name = "diyringstatus")
    public String mDiyRingStatus;
    @JSONField(name = "diyringdetail")
    public String mDiyRingDetail;
    @JSONField(name = "chargetype")
    public String mChargeType;
    @JSONField(name = "chargeid")
    public String mChargeID;
    @JSONField(name = "chargecode")
    public String mChargeCode;

    @JSONField(serialize = false, deserialize = false)
    private String mTag;

    public boolean hasOpenRing()
    {
        return STATUS_OPEN.equals(mCRingStatus);
    }

    public boolean hasOpenDiy()
    {
        return STATUS_OPEN.equals(mDiyRingStatus);
    }

    /** The colour ring is paid monthly. */
    public boolean isCRPayMonthlyUser()
    {
        return CHARGE_MONTHLY.equals(mChargeType);
    }

    public Object getTag()
    {
        return mTag;
    }

    public void setTag(String tag)
    {
        mTag = tag;
    }
}

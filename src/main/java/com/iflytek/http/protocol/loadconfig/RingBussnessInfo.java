/*
 * Holds the ring-business settings from a loaded config. These cover whether ring setting and DIY
 * ring opening are allowed, prompts, fee texts, how ringtones are opened, free-flow APN support
 * and fee, a permission object and a province. parse fills an instance from an XML pull stream,
 * passing most values through setters so the validating ones can fall back to defaults. writeXML
 * emits the same element names that parse reads. Flags are held as strings such as "0" and "1" and
 * turned into booleans by the is... methods, and the fee getters substitute fixed defaults when
 * nothing was set.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.utility.LogUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class RingBussnessInfo implements Serializable
{
    public static final String TAG = "RingBussnessInfo";
    private static final long serialVersionUID = 2212041645794659266L;

    /**
     * 铃声设置是否可用,0为不可用,1为可用,默认为0 不可用
     */

    private static final String RING_SET_DISABLED = "0";
    /**
     * The "1" value also marks mIsCanOpenDiyRing as enabled; both flags use the strings "0" and
     * "1".
     */
    private static final String RING_SET_ENABLED = "1";
    /**
     * The only values kept in mOpenRingtoneType; setOpenRingType maps anything else to the website
     * value "0".
     */
    private static final String OPEN_RING_TYPE_OFFICE_WEBSITE = "0";
    private static final String OPEN_RING_TYPE_INTERFACE = "1";

    /**
     * Kept to "0" or "1": besides this initial value, only setRingSetable assigns it.
     */
    private String mRingSetAble = RING_SET_DISABLED;

    /**
     * 是否可开通炫铃,0为不可开,1为可开,默认为1 可开
     */
    public String mIsCanOpenDiyRing = RING_SET_ENABLED;

    /**
     * 开通铃音时的提示语
     */
    private String mOpenRingtonePrompt;

    /**
     * 开通炫铃时的提示语
     */
    private String mOpenDiyRingPrompt;

    /**
     * 炫铃开通权限
     */
    private BussnessPermission mPermission;

    /**
     * 0：手机网站开通，1：接口方式开通
     */
    private String mOpenRingtoneType;

    private String mOpenRingtoneTypeDesc;

    private String mOpenDiyRingFeeInfo;

    private String mOpenRingFeeInfo;

    private String mRingFee;

    private String mDiyFee;

    /**
     * Free-flow DIY fee text, read and written as diyfee2; isSupportFreeFlowFee needs it
     * non-blank.
     */
    private String mFreeFlowDiyFee;

    /**
     * 免授权的网络, 1.3g/2g, 2.wap ,3.全部网络
     */
    private String mFreeFlowApn;

    /**
     * Read from hasdiyconfirm, where only "1" in any case gives true, and written back as "1" or
     * "0".
     */
    private boolean mOptCodeChk;

    /**
     * Stays null until it is set, and getConfirmFee reports "6" in that case.
     */
    private String mConfirmFee;

    private String mCRingFree;// 是否彩铃免费

    /**
     * Read and written under orderdiyconf; no method here interprets it.
     */
    private String mOrderdiyconf;

    private String mProvince;

    public String getProvince()
    {
        return mProvince;
    }

    public void setProvince(String mProvince)
    {
        this.mProvince = mProvince;
    }

    public boolean isCRingFree()
    {
        return false;
    }

    public void setCRingFree(String mCRingFree)
    {
        this.mCRingFree = mCRingFree;
    }

    public void setConfirmFee(String confirmFee)
    {
        mConfirmFee = confirmFee;
    }

    /**
     * Only null falls back to "6"; an empty string is returned as it is.
     */
    public String getConfirmFee()
    {
        return mConfirmFee != null ? mConfirmFee : "6";
    }

    public void setOptCodeChk(boolean chk)
    {
        mOptCodeChk = chk;
    }

    public boolean isNeedOpenOptCodeChk()
    {
        return mOptCodeChk;
    }

    /**
     * The raw value is stored first and then replaced with "0" when it is neither "0" nor "1". So
     * null, blank or "yes" all end up disabled, and a log line is written.
     */
    public void setRingSetable(String able)
    {
        mRingSetAble = able;
        if (!RING_SET_DISABLED.equals(able) && !RING_SET_ENABLED.equals(able))
        {
            LogUtils.log(TAG, "ringsetable: 不合法");
            mRingSetAble = RING_SET_DISABLED;
        }
    }

    /**
     * True only for the exact string "1".
     */
    public boolean isRingSetable()
    {
        return RING_SET_ENABLED.equals(mRingSetAble);
    }

    /**
     * parse assigns mIsCanOpenDiyRing raw, so any value except exactly "1", null included, reads
     * as false here. It starts as "1", so an instance that never saw diyopenable reports true.
     */
    public boolean isCanOpenDiyRing()
    {
        return RING_SET_ENABLED.equals(mIsCanOpenDiyRing);
    }

    public void setOpenRingPrompt(String prompt)
    {
        mOpenRingtonePrompt = prompt;
    }

    public void setOpenDiyRingPrompt(String prompt)
    {
        mOpenDiyRingPrompt = prompt;
    }

    public void setPermission(BussnessPermission permission)
    {
        mPermission = permission;
    }

    public BussnessPermission getPermission()
    {
        return mPermission;
    }

    /**
     * Same pattern as setRingSetable: anything other than "0" or "1", null included, becomes "0",
     * so canOpenRingOnInterface then gives false. If the setter is never called, the field stays
     * null.
     */
    public void setOpenRingType(String type)
    {
        mOpenRingtoneType = type;
        if (!OPEN_RING_TYPE_OFFICE_WEBSITE.equals(type) && !OPEN_RING_TYPE_INTERFACE.equals(type))
        {
            LogUtils.log(TAG, "openringtype: 字段值不合法");
            mOpenRingtoneType = OPEN_RING_TYPE_OFFICE_WEBSITE;
        }
    }

    public boolean canOpenRingOnInterface()
    {
        return OPEN_RING_TYPE_INTERFACE.equals(mOpenRingtoneType);
    }

    public void setOpenRingTypeDesc(String des)
    {
        mOpenRingtoneTypeDesc = des;
    }

    public String getOpenRingTypeDesc()
    {
        return mOpenRingtoneTypeDesc;
    }

    public void setOpenRingFeeInfo(String fee)
    {
        mOpenRingFeeInfo = fee;
    }

    public void setOpenDiyRingFeeInfo(String fee)
    {
        mOpenDiyRingFeeInfo = fee;
    }

    public void setRingFee(String fee)
    {
        mRingFee = fee;
    }

    public void setDiyFee(String fee)
    {
        mDiyFee = fee;
    }

    /**
     * Like getConfirmFee, only null falls back, here to "5"; UserBussnessInfo.getDiyFee uses the
     * same "5" when it has no business info.
     */
    public String getDiyFee()
    {
        if (mDiyFee != null)
            return mDiyFee;
        else
            return "5";
    }

    /**
     * 是否支持免流炫铃设置
     * 
     * @return
     */
    public boolean isSupportFreeFlowFee()
    {

        // Support needs mFreeFlowApn to be "1", "2" or "3" and a non-blank free-flow fee. For
        // example, APN "3" with diyfee2 "" gives false, and APN "4" gives false whatever the fee.
        boolean isSupport = false;
        if (isOnlySupFreeFlowNet() || isOnlySupFreeFlowWap() || isSupFreeFlowAllApn())
        {
            isSupport = true;
            if (!StringUtils.isNotBlank(mFreeFlowDiyFee))
            {
                return false;
            }
        }
        return isSupport;
    }

    /**
     * 只支持网络免流设置
     * 
     * @return
     */
    public boolean isOnlySupFreeFlowNet()
    {
        // The three APN checks exclude each other: each tests for one exact value, "1", "2" or
        // "3", and null or any other string fails all three.
        return StringUtils.isNotBlank(mFreeFlowApn) && "1".equals(mFreeFlowApn); 
    }

    /**
     * 只支持wap免流设置
     * 
     * @return
     */
    public boolean isOnlySupFreeFlowWap()
    {
        return StringUtils.isNotBlank(mFreeFlowApn) && "2".equals(mFreeFlowApn); 
    }

    /**
     * 都支持免流设置
     * 
     * @return
     */
    public boolean isSupFreeFlowAllApn()
    {
        return StringUtils.isNotBlank(mFreeFlowApn) && "3".equals(mFreeFlowApn); 
    }

    /**
     * 设置免流的apn
     * 
     * @param fee
     */
    public void setFreeFlowApn(String fee)
    {
        // Stored unchecked; only the three APN is... methods interpret it.
        mFreeFlowApn = fee;
    }

    /**
     * 设置免流炫铃费用
     * 
     * @param fee
     */
    public void setFreeFlowFee(String fee)
    {
        mFreeFlowDiyFee = fee;

    }

    /**
     * 获取免流炫铃费用
     * 
     * @return
     */
    public String getFreeFlowFee()
    {
        return mFreeFlowDiyFee;
    }

    /**
     * Writes child elements only; the caller supplies the enclosing ringbussnessinfo tag, as
     * UserBussnessInfo.writeXML does. The permission element is always written, and it is left
     * empty when there is no permission object.
     */
    public void writeXML(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException
    {
        XmlHelper.writeElement(serializer, mRingSetAble, "ringsetable");
        XmlHelper.writeElement(serializer, mIsCanOpenDiyRing, "diyopenable");
        XmlHelper.writeElement(serializer, mOpenRingtonePrompt, "openringtoneprompt");
        XmlHelper.writeElement(serializer, mOpenDiyRingPrompt, "opendiyringtoneprompt");
        serializer.startTag("", "permission");
        if (mPermission != null)
        {
            mPermission.writeXML(serializer);
        }
        serializer.endTag("", "permission");
        XmlHelper.writeElement(serializer, mOpenRingtoneType, "openringtonetype");
        XmlHelper.writeElement(serializer, mOpenRingtoneTypeDesc, "openringtonetypedesc");
        XmlHelper.writeElement(serializer, mOpenDiyRingFeeInfo, "opendiyringfeeinfo");
        XmlHelper.writeElement(serializer, mOpenRingFeeInfo, "openringfeeinfo");
        XmlHelper.writeElement(serializer, mRingFee, "ringfee");
        XmlHelper.writeElement(serializer, mDiyFee, "diyfee");
        XmlHelper.writeElement(serializer, mFreeFlowDiyFee, "diyfee2");
        XmlHelper.writeElement(serializer, mFreeFlowApn, "freeapn");
        // The boolean goes out as "1" or "0", the form parse turns back into true or false.
        XmlHelper.writeElement(serializer, mOptCodeChk ? "1" : "0", "hasdiyconfirm");
        XmlHelper.writeElement(serializer, mConfirmFee, "confirmfee");
        XmlHelper.writeElement(serializer, mCRingFree, "ringfress");
        XmlHelper.writeElement(serializer, mProvince, "province");
        XmlHelper.writeElement(serializer, mOrderdiyconf, "orderdiyconf");
    }

    /**
     * Walks forward from the current event, matching child names ignoring case, so ringsetable and
     * openringtonetype are normalised by their setters as they are read. It stops at the end tag
     * equal to closeTag, or at the ringbussnessinfo end tag when closeTag is null. A stream with
     * neither runs to end of document and returns whatever was filled, and a repeated element
     * overwrites the earlier value.
     */
    public static final RingBussnessInfo parse(XmlPullParser xmlPull, String closeTag)
            throws XmlPullParserException, IOException
    {
        RingBussnessInfo info = new RingBussnessInfo();

        String tag = null;
        int eventType = xmlPull.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            tag = xmlPull.getName();
            if (null == tag)
            {
                eventType = xmlPull.next();
                continue;
            }

            if (eventType == XmlPullParser.START_TAG)
            {
                if ("ringsetable".equalsIgnoreCase(tag))
                {
                    info.setRingSetable(XmlTextReader.readText(xmlPull, tag, null));
                }
                else if ("diyopenable".equalsIgnoreCase(tag))
                {
                    // Assigned directly rather than through a setter, so the stored string is
                    // exactly the element text.
                    info.mIsCanOpenDiyRing = XmlTextReader.readText(xmlPull, tag, null);
                }
                else if ("openringtoneprompt".equalsIgnoreCase(tag))
                // 开通铃音提示语
                {
                    info.setOpenRingPrompt(XmlTextReader.readText(xmlPull, tag, null));
                }
                else if ("opendiyringtoneprompt".equalsIgnoreCase(tag))
                // 开通炫铃提示语
                {
                    info.setOpenDiyRingPrompt(XmlTextReader.readText(xmlPull, tag, null));
                }
                else if ("permission".equalsIgnoreCase(tag))// 开通权限
                {
                    // The permission element is handed to BussnessPermission.parsePermission,
                    // which reads on from the same parser.
                    info.setPermission(BussnessPermission.parsePermission(xmlPull));
                }
                else if ("openringtonetype".equalsIgnoreCase(tag))
                {
                    info.setOpenRingType(XmlTextReader.readText(xmlPull, tag, null));
                }
                else if ("openringtonetypedesc".equalsIgnoreCase(tag))
                {
                    info.setOpenRingTypeDesc(XmlTextReader.readText(xmlPull, tag, null));
                }
                else if ("opendiyringfeeinfo".equalsIgnoreCase(tag))
                {
                    info.setOpenDiyRingFeeInfo(XmlTextReader.readText(xmlPull, tag, null));
                }
                else if ("openringfeeinfo".equalsIgnoreCase(tag))
                {
                    info.setOpenRingFeeInfo(XmlTextReader.readText(xmlPull, tag, null));
                }
                else if ("ringfee".equalsIgnoreCase(tag))
                {
                    info.setRingFee(XmlTextReader.readText(xmlPull, tag, null));
                }
                else if ("diyfee".equalsIgnoreCase(tag))
                {
                    info.setDiyFee(XmlTextReader.readText(xmlPull, tag, null));
                }
                else if ("diyfee2".equalsIgnoreCase(tag))
                {
                    info.setFreeFlowFee(XmlTextReader.readText(xmlPull, tag, null));
                }
                else if ("freeapn".equalsIgnoreCase(tag))
                {
                    info.setFreeFlowApn(XmlTextReader.readText(xmlPull, tag, null));
                }
                else if ("hasdiyconfirm".equalsIgnoreCase(tag))
                {
                    // Only text equal to "1", ignoring case, turns the confirm check on.
                    info.setOptCodeChk(XmlTextReader.readText(xmlPull, tag, null).equalsIgnoreCase("1"));
                }
                else if ("confirmfee".equalsIgnoreCase(tag))
                {
                    info.setConfirmFee(XmlTextReader.readText(xmlPull, tag, null));
                }
                else if ("ringfress".equalsIgnoreCase(tag))
                {
                    info.setCRingFree(XmlTextReader.readText(xmlPull, tag, null));
                }
                else if ("province".equalsIgnoreCase(tag))
                {
                    info.setProvince(XmlTextReader.readText(xmlPull, tag, null));
                }
                else if ("orderdiyconf".equalsIgnoreCase(tag))
                {
                    info.setOrderdiyconf(XmlTextReader.readText(xmlPull, tag, null));
                }
            }
            else if (eventType == XmlPullParser.END_TAG)
            {
                // Because && binds tighter than ||, this reads as (no closeTag and a
                // ringbussnessinfo end tag) or (closeTag given and the tag matches it).
                if (closeTag == null && "ringbussnessinfo".equalsIgnoreCase(tag) || closeTag != null
                        && closeTag.equalsIgnoreCase(tag))
                    break;
            }
            eventType = xmlPull.next();
        }
        return info;
    }

    /**
     * Returns "0" or "1" once setOpenRingType has run, and null before that.
     */
    public String getOpenRingtoneType()
    {
        return mOpenRingtoneType;
    }

    public String getOrderdiyconf()
    {
        return mOrderdiyconf;
    }

    public void setOrderdiyconf(String orderdiyconf)
    {
        this.mOrderdiyconf = orderdiyconf;
    }
}

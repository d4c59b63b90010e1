/*
 * Holds a user's account: the main account's identity fields inherited from BindInfo, a list of
 * bound accounts, the operator type, money, counters, phone models, an H5 token with its expiry,
 * and two cached service-status strings. It is filled from JSON, from XML through the static
 * parse, or copied from a BindInfo or an AuthorItem. The account lookups first test the main
 * account's own type and only then search the bind list in order, so the first matching entry
 * wins. The status strings use "-1" to mean "not fetched", and the DIY setter sends a broadcast
 * when its value changes.
 */
package com.iflytek.http.protocol.querydymlist;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.bli.BliManager;
import com.iflytek.bli.DeviceInfo;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AccountInfo extends BindInfo
{
    private static final long serialVersionUID = -1963593261017915679L;
    /**
     * Operator codes stored in mOptType; setOptType maps "1" to "3" onto them and anything else
     * onto UNKNOWN.
     */
    public static final int UNKNOWN = 0; //未知
    public static final int MOBILE = 1; //移动
    public static final int UNICOM = 2; //联通
    public static final int TELECOM = 3; //电信

    /**
     * List order matters, because the lookups below return the first bound account of a given
     * type.
     */
    public List<BindInfo> mBindList = new ArrayList<BindInfo>(); //bindlist，捆绑信息列表

    /** 运营商类型
     * MOBILE = 1; UNICOM = 2; TELECOM = 3; UNKNOWN = 0;
     * */
    public int mOptType = UNKNOWN; //opttype

    public String mSex = ""; //sex
    public String mSign = ""; //sign

    public String mMoney; //money
    public String mFrezzMoney; //frezzmoney

    public int mRingShowCount = 0; //rsc
    public int mFlowerCount = 0; //flwc,鲜花数
    public String mDiyPhoneDesc = ""; //cuspm,定制机型
    public String mRealPhoneModel = ""; //realpm,真实机型
    public String mH5Token; //h5token,h5token
    public long mExpireTime; //expire,过期时间（毫秒时间戳），解析时的当前时间加上返回的秒数
    public String mEnjoyMvCount; //enjoymvcount,听视频(MV)数

    /**
     * Both statuses start as "-1" (not fetched); getUserStatus and restoreUserStatus save and
     * restore them as a pair.
     */
    private String mUserRingStatus = "-1";
    private String mUserDiyStatus = "-1";
    /**
     * A blank server value falls back to the device's platform name, so the result reflects the
     * real phone even when the server sent nothing.
     */
    public String getRealPhoneModel()
	{
		String realPhoneModel = "";
		if (StringUtils.isNotBlank(mRealPhoneModel))
		{
			realPhoneModel = mRealPhoneModel;
		}
		else
		{
			realPhoneModel = DeviceInfo.getInstance().getPlatformName();
		}
		return realPhoneModel;
	}

    /**
     * Builds a new array each call, with the ring status at index 0 and the DIY status at index 1,
     * which is the order restoreUserStatus reads.
     */
    public String[] getUserStatus()
    {
        return new String[] { mUserRingStatus, mUserDiyStatus };
    }

    /**
     * Needs an array of at least two elements; the values are stored as given, without the "-1"
     * substitution the setters apply.
     */
    public void restoreUserStatus(String[] status)
    {
        mUserRingStatus = status[0];
        mUserDiyStatus = status[1];
    }

    /**
     * Puts both statuses back to "not fetched", so isNotGetDiyringStatus becomes true and
     * isUserRingStatusValid becomes false.
     */
    public void clearUserStatus()
    {
        mUserRingStatus = "-1";
        mUserDiyStatus = "-1";
    }

    /**
     * Compares mSex with the value of each Gender; the empty default or any other string gives
     * None.
     */
    public ViewHelper.Gender getGender()
    {
        ViewHelper.Gender gender = ViewHelper.Gender.None;
        if (ViewHelper.Gender.Male.value.equals(mSex))
        {
            gender = ViewHelper.Gender.Male;
        }
        else if (ViewHelper.Gender.Female.value.equals(mSex))
        {
            gender = ViewHelper.Gender.Female;
        }
        return gender;
    }

    public String getSign()
    {
        return mSign;
    }

    public void setSign(String sign)
    {
        mSign = sign;
    }

    public AccountInfo()
    {
    }

    public void setGender(String gender)
    {
        mSex = gender;
    }

    public void setUserExtId(String userExtId)
    {
        mUserExtId = userExtId;
    }

    public String getUserExtId()
    {
        return mUserExtId;
    }

    /**
     * Returns the raw ring status, which can be "-1" when it has not been fetched.
     */
    public String getRingUser2()
    {
        return mUserRingStatus;
    }

    public boolean isDiyRingUser2()
    {
        return "1".equals(mUserDiyStatus);
    }

    public String getDiyRingUser2()
    {
        return mUserDiyStatus;
    }

    /**
     * True before any valid DIY status has been stored, and again after clearUserStatus or after
     * an invalid set.
     */
    public boolean isNotGetDiyringStatus()
    {
        return "-1".equals(mUserDiyStatus);
    }

    public boolean isUserRingStatusValid()
    {
        return !"-1".equals(mUserRingStatus);
    }

    /**
     * Only the exact string "1" counts as a colour ring user; "-1" and any other value give false.
     */
    public boolean isRingUser2()
    {
        return "1".equals(mUserRingStatus);
    }

    /** Sets the colour ring status; an invalid one reads as not fetched ("-1"). */
    public void setUserRingStatus2(String status, boolean valid)
    {
        // For example, ("0", true) stores "0", while ("1", false) or (null, true) stores "-1".
        mUserRingStatus = valid && status != null ? status : "-1";
    }

    /**
     * Sets the DIY ring status (an invalid one reads as not fetched, "-1"); a change is
     * broadcast so that the lists showing DIY marks refresh.
     */
    public void setUserDIYRingStatus2(String status, boolean valid, Context context)
    {
        String old = mUserDiyStatus;
        mUserDiyStatus = valid && status != null ? status : "-1";
        // mUserDiyStatus cannot be null here because the line above substitutes "-1"; a null
        // context stores the value without any broadcast.
        if (context != null && !mUserDiyStatus.equals(old))
        {
            // The action of KuRingManagerService.diyStatusAction.
            context.sendBroadcast(new Intent("diy_status_changed_" + BliManager.getInstance().statusKey));
        }
    }

    /** An account of the exclusive (dujia) authors, who have their own main page. */
    public boolean isDuJiaAccount()
    {
        return "1".equals(mUserType);
    }

    /**
     * A blank count gives 0; for example, "12" gives 12.
     */
    public int getEnjoyMvCount()
    {
        int mvcnt = 0;
        if (StringUtils.isNotBlank(mEnjoyMvCount))
        {
            mvcnt = NumberParser.parseInt(mEnjoyMvCount, 0);
        }
        return mvcnt;
    }

    @Override
    public String formatNickName()
    {
        // The base class returns mNickName as is, so only a null nickname counts as missing; an
        // empty string is returned without searching the bind list.
        String nickname = super.formatNickName();

        // 如果没有昵称，在bindlist中获取，第一个不为空的昵称就行
        if (nickname == null)
        {
            // Scans the bound accounts in list order and stops at the first non-null nickname; an
            // empty list leaves the result null.
            int size = mBindList.size();
            for (int i = 0; i < size; i++)
            {
                BindInfo bindItem = mBindList.get(i);
                nickname = bindItem.formatNickName();
                if (nickname != null)
                {
                    break;
                }
            }
        }
        return nickname;
    }

    /**
     * Only these keys are read from JSON; money, sex, sign, the token and the phone models are
     * filled only by the XML parse.
     */
    public AccountInfo(JSONObject jsonObject)
    {
        super();
        if (jsonObject.containsKey("id"))
        {
            mId = jsonObject.getString("id");
        }
        if (jsonObject.containsKey("account"))
        {
            mAccount = jsonObject.getString("account");
        }
        if (jsonObject.containsKey("nickname"))
        {
            mNickName = jsonObject.getString("nickname");
        }
        if (jsonObject.containsKey("picurl"))
        {
            mHeadPicUrl = jsonObject.getString("picurl");
        }
        if (jsonObject.containsKey("acctype"))
        {
            mAccType = jsonObject.getString("acctype");
        }
        if (jsonObject.containsKey("bgurl"))
        {
            mBgUrl = jsonObject.getString("bgurl");
        }
        if (jsonObject.containsKey("usertype"))
        {
            mUserType = jsonObject.getString("usertype");
        }
        if (jsonObject.containsKey("bindlist"))
        {
            JSONArray bindBody = jsonObject.getJSONArray("bindlist");
            // Each element is cast to JSONObject and appended in array order, after any entries
            // already in the list (there are none at construction).
            for (Object value : bindBody)
            {
                BindInfo bind = new BindInfo((JSONObject) value);
                addBindList(bind);
            }
        }
        if (jsonObject.containsKey("enjoy"))
        {
            mEnjoyCount = NumberParser.parseInt(jsonObject.getString("enjoy"), 0);
        }
        if (jsonObject.containsKey("opttype"))
        {
            // The number is stored directly without mapping to the constants, so "7" stays 7,
            // whereas setOptType would give UNKNOWN.
            mOptType = NumberParser.parseInt(jsonObject.getString("opttype"), 0);
        }
    }

    /**
     * Copies only the five identity fields; the user type and the bound accounts are not carried
     * over, so the bind list starts empty.
     */
    public AccountInfo(BindInfo info)
    {
        mId = info.mId;
        mAccount = info.mAccount;
        mAccType = info.mAccType;
        mHeadPicUrl = info.mHeadPicUrl;
        mNickName = info.mNickName;
    }

    /**
     * A null author leaves every field at its default.
     */
    public AccountInfo(AuthorItem authorItem)
    {
        if (authorItem != null)
        {
            mId = authorItem.mUserId;
            mNickName = authorItem.mUserName;
            mHeadPicUrl = authorItem.mUserPic;
            mUserExtId = authorItem.mUserExtId;
        }
    }

    /**
     * A null or non-numeric count throws inside Integer.parseInt and is caught, giving 0.
     */
    public void setEnjoyCount(String count)
    {
        try
        {
            mEnjoyCount = Integer.parseInt(count);
        }
        catch (Exception ex)
        {
            mEnjoyCount = 0;
        }
    }

    /**
     * For example, "2" gives UNICOM, and null, "" or "9" give UNKNOWN; ignoring case has no effect
     * on these digit strings.
     */
    public void setOptType(String optType)
    {
        if ("1".equalsIgnoreCase(optType))
        {
            mOptType = MOBILE;
        }
        else if ("2".equalsIgnoreCase(optType))
        {
            mOptType = UNICOM;
        }
        else if ("3".equalsIgnoreCase(optType))
        {
            mOptType = TELECOM;
        }
        else
        {
            mOptType = UNKNOWN;
        }
    }

    /**
     * 判断主帐号是否为小米帐号或绑定了小米帐号
     */
    public boolean isXiaomiExist()
    {
        // The main account is tested first; the bind list is searched only when the main account
        // is not of this type. The other isXxxExist methods follow the same pattern.
        if (!isXiaomi())
        {
            for (BindInfo info : mBindList)
            {
                if (info.isXiaomi())
                {
                    return true;
                }
            }
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * 判断主帐号是否为微信帐号或绑定了微信帐号
     */
    public boolean isWxExist()
    {
        if (!isWx())
        {
            for (BindInfo info : mBindList)
            {
                if (info.isWx())
                {
                    return true;
                }
            }
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * 判断主帐号是否为腾讯微博帐号或绑定了腾讯微博帐号
     */
    public boolean isTencentExist()
    {
        if (!isTencent())
        {
            for (BindInfo info : mBindList)
            {
                if (info.isTencent())
                {
                    return true;
                }
            }
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * 判断主帐号是否为手机帐号或绑定了手机帐号
     */
    public boolean isPhoneNumExist()
    {
        if (!isPhoneNumber())
        {
            for (BindInfo info : mBindList)
            {
                if (info.isPhoneNumber())
                {
                    return true;
                }
            }
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Returns this object when the main account is of the Tencent type, otherwise the first bound
     * Tencent account, or null when there is none; getBindTencentInfo, by contrast, searches only
     * the bind list.
     */
    public BindInfo getTencentInfo()
    {
        BindInfo info = null;

        if (isTencent())
        {
            info = this;
        }
        else
        {
            for (BindInfo binfo : mBindList)
            {
                if (binfo.isTencent())
                {
                    return binfo;
                }
            }
        }

        return info;

    }

    /**
     * 判断主帐号是否为新浪微博帐号或绑定了新浪微博帐号
     */
    public boolean isSinaExist()
    {
        if (!isSina())
        {
            for (BindInfo info : mBindList)
            {
                if (info.isSina())
                {
                    return true;
                }
            }
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * 判断主帐号是否为QQ帐号或绑定了QQ帐号
     */
    public boolean isQQExist()
    {
        if (!isQQ())
        {
            for (BindInfo info : mBindList)
            {
                if (info.isQQ())
                {
                    return true;
                }
            }
            return false;
        }
        else
        {
            return true;
        }
    }

    public BindInfo getSinaInfo()
    {
        BindInfo info = null;

        if (isSina())
        {
            info = this;
        }
        else
        {
            for (BindInfo binfo : mBindList)
            {
                if (binfo.isSina())
                {
                    return binfo;
                }
            }
        }

        return info;
    }

    /**
     * Gives the main account's name when it is a phone account, otherwise the account name of the
     * first bound phone account, or null when there is no phone account.
     */
    public String getCaller()
    {
        String caller = null;

        if (isPhoneNumber())
        {
            caller = mAccount;
        }
        else
        {
            for (BindInfo binfo : mBindList)
            {
                if (binfo.isPhoneNumber())
                {
                    return binfo.mAccount;
                }
            }
        }

        return caller;
    }

    public BindInfo getCallerInfo()
    {
        BindInfo info = null;

        if (isPhoneNumber())
        {
            info = this;
        }
        else
        {
            for (BindInfo binfo : mBindList)
            {
                if (binfo.isPhoneNumber())
                {
                    return binfo;
                }
            }
        }

        return info;

    }

    public BindInfo getQQInfo()
    {
        BindInfo info = null;

        if (isQQ())
        {
            info = this;
        }
        else
        {
            for (BindInfo binfo : mBindList)
            {
                if (binfo.isQQ())
                {
                    return binfo;
                }
            }
        }

        return info;

    }

    public BindInfo getXiaomiInfo()
    {
        BindInfo info = null;

        if (isXiaomi())
        {
            info = this;
        }
        else
        {
            for (BindInfo binfo : mBindList)
            {
                if (binfo.isXiaomi())
                {
                    return binfo;
                }
            }
        }

        return info;

    }

    public BindInfo getWxInfo()
    {
        BindInfo info = null;

        if (isWx())
        {
            info = this;
        }
        else
        {
            for (BindInfo binfo : mBindList)
            {
                if (binfo.isWx())
                {
                    return binfo;
                }
            }
        }

        return info;

    }

    /**
     * Searches only the bind list and ignores the main account's own type; returns null when no
     * entry matches.
     */
    public BindInfo getBindXiaomiInfo()
    {
        for (BindInfo bind : mBindList)
        {
            if (bind.isXiaomi())
            {
                return bind;
            }
        }
        return null;
    }

    public BindInfo getBindCallerInfo()
    {
        for (BindInfo bind : mBindList)
        {
            if (bind.isPhoneNumber())
            {
                return bind;
            }
        }
        return null;
    }

    public BindInfo getBindTencentInfo()
    {
        for (BindInfo bind : mBindList)
        {
            if (bind.isTencent())
            {
                return bind;
            }
        }
        return null;
    }

    public BindInfo getBindSinaInfo()
    {
        for (BindInfo bind : mBindList)
        {
            if (bind.isSina())
            {
                return bind;
            }
        }
        return null;
    }

    /**
     * Returns null when no Sina account exists, and also when the matching account's name is
     * itself null.
     */
    public String getSinaAccount()
    {
        if (isSina())
        {
            return mAccount;
        }
        else
        {
            BindInfo bi = getBindSinaInfo();
            if (bi != null)
            {
                return bi.mAccount;
            }
        }

        return null;
    }

    public String getTencentAccount()
    {
        if (isTencent())
        {
            return mAccount;
        }
        else
        {
            BindInfo bi = getBindTencentInfo();
            if (bi != null)
            {
                return bi.mAccount;
            }
        }

        return null;
    }

    public String getQQAccount()
    {
        if (isQQ())
        {
            return mAccount;
        }
        else
        {
            // Searches only the bound accounts, since the main account has already been tested
            // just above.
            BindInfo bi = getBindQQInfo();
            if (bi != null)
            {
                return bi.mAccount;
            }
        }

        return null;
    }

    public BindInfo getBindQQInfo()
    {
        for (BindInfo bind : mBindList)
        {
            if (bind.isQQ())
            {
                return bind;
            }
        }
        return null;
    }

    public String getBgUrl()
    {
        return mBgUrl;
    }

    public void setBgUrl(String bgUrl)
    {
        mBgUrl = bgUrl;
    }

    /**
     * Returns the live list, so changes made through it affect every lookup and formatNickName.
     */
    public List<BindInfo> getBindList()
    {
        return mBindList;
    }

    /**
     * Replaces the list outright; the lookups and formatNickName iterate it, so it must not be
     * null.
     */
    public void setBindList(List<BindInfo> list)
    {
        mBindList = list;
    }

    public void addBindList(BindInfo info)
    {
        mBindList.add(info);
    }

    /* 背景图url */
    public String mBgUrl; //bgurl
    /**
     * Filled from the "enjoy" key or tag; setEnjoyCount turns text it cannot parse into 0.
     */
    public int mEnjoyCount; //enjoy
    public String mUserExtId; //usextid

    /**
     * Reads child tags from the parser's current event until the end tag whose name equals tag
     * (ignoring case) or the end of the document. Tags it does not recognise are skipped, and
     * fields with no tag keep their defaults.
     */
    public static AccountInfo parse(XmlPullParser parser, String tag) throws XmlPullParserException,
            IOException
    {
        String ln;

        AccountInfo info = new AccountInfo();

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            ln = parser.getName();

            // getName is null for events with no name, such as text, so those events are only
            // stepped past.
            if (ln != null)
            {
                if (eventType == XmlPullParser.START_TAG)
                {
                    if ("id".equalsIgnoreCase(ln))
                    {
                        info.mId = XmlTextReader.readText(parser, ln, null);
                    }
                    else if ("account".equalsIgnoreCase(ln))
                    {
                        info.mAccount = XmlTextReader.readText(parser, ln, null);
                    }
                    else if ("nickname".equalsIgnoreCase(ln))
                    {
                        info.mNickName = XmlTextReader.readText(parser, ln, null);
                    }
                    else if ("picurl".equalsIgnoreCase(ln))
                    {
                        info.mHeadPicUrl = XmlTextReader.readText(parser, ln, null);
                    }
                    else if ("acctype".equalsIgnoreCase(ln))
                    {
                        info.mAccType = XmlTextReader.readText(parser, ln, null);
                    }
                    else if ("bgurl".equalsIgnoreCase(ln))
                    {
                        info.mBgUrl = XmlTextReader.readText(parser, ln, null);
                    }
                    else if ("bindinfo".equalsIgnoreCase(ln))
                    {
                        // BindInfo.parse consumes the child elements up to the closing bindinfo
                        // tag, so its inner id or account tags never overwrite the main account's
                        // fields; each bindinfo is appended in document order.
                        BindInfo bindInfo = BindInfo.parse(parser, ln);
                        info.addBindList(bindInfo);
                    }
                    else if ("enjoy".equalsIgnoreCase(ln))
                    {
                        info.setEnjoyCount(XmlTextReader.readText(parser, ln, null));
                    }
                    else if ("opttype".equalsIgnoreCase(ln))
                    {
                        info.setOptType(XmlTextReader.readText(parser, ln, ""));
                    }
                    else if ("money".equalsIgnoreCase(ln))
                    {
                        info.mMoney = XmlTextReader.readText(parser, ln, null);
                    }
                    else if ("frezzmoney".equalsIgnoreCase(ln))
                    {
                        info.mFrezzMoney = XmlTextReader.readText(parser, ln, null);
                    }
                    else if ("usertype".equalsIgnoreCase(ln))
                    {
                        info.mUserType = XmlTextReader.readText(parser, ln, null);
                    }
                    else if ("sex".equalsIgnoreCase(ln))
                    {
                        info.mSex = XmlTextReader.readText(parser, ln, null);
                    }
                    else if ("sign".equalsIgnoreCase(ln))
                    {
                        info.mSign = XmlTextReader.readText(parser, ln, null);
                        // The sign, cuspm and realpm branches replace null with "", so these
                        // fields stay non-null, as they were initialised.
                        if (info.mSign == null)
                        {
                            info.mSign = "";
                        }
                    }
                    else if ("rsc".equalsIgnoreCase(ln))
                    {
                        info.mRingShowCount = NumberParser.parseInt(XmlTextReader.readText(parser, ln, null), 0);
                    }
                    else if ("flwc".equalsIgnoreCase(ln))
                    {
                        info.mFlowerCount = NumberParser.parseInt(XmlTextReader.readText(parser, ln, null), 0);
                    }
                    else if ("cuspm".equalsIgnoreCase(ln))
                    {
                        info.mDiyPhoneDesc = XmlTextReader.readText(parser, ln, null);
                        if (info.mDiyPhoneDesc == null)
                        {
                            info.mDiyPhoneDesc = "";
                        }
                    }
                    else if ("realpm".equalsIgnoreCase(ln))
                    {
                        info.mRealPhoneModel = XmlTextReader.readText(parser, ln, null);
                        if (info.mRealPhoneModel == null)
                        {
                            info.mRealPhoneModel = "";
                        }
                    }
                    else if ("h5token".equalsIgnoreCase(ln))
                    {
                        info.mH5Token = XmlTextReader.readText(parser, ln, null);
                    }
                    else if ("expire".equalsIgnoreCase(ln))
                    {
                        String expireTime = XmlTextReader.readText(parser, ln, null);
                        if (StringUtils.isNotBlank(expireTime))
                        {
                            // Turns a lifetime in seconds into an absolute time in milliseconds;
                            // for example, "3600" gives now + 3,600,000. A non-numeric value falls
                            // back to 0, which gives now.
                            info.mExpireTime = System.currentTimeMillis() + NumberParser.parseLong(expireTime, 0L) * 1000L;
                        }
                        else
                        {
                            // A blank value makes the token expire at parse time.
                            info.mExpireTime = System.currentTimeMillis();
                        }
                    }
                    else if ("enjoymvcount".equalsIgnoreCase(ln))
                    {
                        info.mEnjoyMvCount = XmlTextReader.readText(parser, ln, null);
                    }
                    else if ("usextid".equalsIgnoreCase(ln))
                    {
                        info.mUserExtId = XmlTextReader.readText(parser, ln, null);
                    }
                }
                else if (eventType == XmlPullParser.END_TAG && tag.equalsIgnoreCase(ln))
                {
                    // Stops on the end tag itself; the caller's next call to next() moves past it.
                    break;
                }
            }

            eventType = parser.next();
        }

        return info;
    }
}

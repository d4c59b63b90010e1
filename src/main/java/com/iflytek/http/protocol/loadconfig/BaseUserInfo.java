/*
 * Holds a user's basic profile: phone number, nickname, level, icon URL, an in-memory icon bitmap
 * and two YouTu fields. The object is filled either through setters or by the static parse method,
 * which walks an XmlPullParser stream and assigns the text of each recognised child element.
 * Display helpers pick the name to show: the nickname when it has non-blank text, otherwise an
 * 11-digit number with its middle masked. Java serialization keeps the bitmap out of the stream by
 * clearing the field during the default write and restoring it afterwards.
 */
package com.iflytek.http.protocol.loadconfig;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.iflytek.xml.XmlTextReader;

/**
 * <用户基本信息>
 */
public class BaseUserInfo implements Serializable
{

    /**
     * @属性描述:电话号码
     */
    public String mCaller;
    /**
     * @属性描述:用户昵称
     */
    public String mNickName;
    /**
     * @属性描述:用户等级
     */
    public String mLevel;
    /**
     * @属性描述:等级描述
     */
    public String mLevelDesc;
    /**
     * @属性描述:用户头像地址
     */
    public String mIconUrl;
    
    /**
     * @属性描述:用户头像
     */
    private Bitmap mUserIcon = null;

    /**
     * @属性描述:有图支持号
     */
    public String mYouTuNo;
    /**
     * @属性描述:有图类型
     */
    public String mYouTuType;

    public BaseUserInfo()
    {

    }

    /**
     * Writes every field as usual, but the icon bitmap is written as null.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // The bitmap is held in a local and the field cleared, so defaultWriteObject writes null
        // for it; a deserialized copy therefore has no icon until setUserIcon is called again.
        Bitmap icon = mUserIcon;
        mUserIcon = null;
        try
        {
            out.defaultWriteObject();
        }
        finally
        {
            // Restored in finally, so the live object keeps its icon even when the write throws.
            mUserIcon = icon;
        }
    }
    
    /**
     * Copies only the five profile strings; the icon bitmap and the two YouTu fields stay at their
     * defaults (null).
     */
    public BaseUserInfo(BaseUserInfo raw)
    {
        this.mCaller = raw.mCaller;
        this.mNickName = raw.mNickName;
        this.mLevel = raw.mLevel;
        this.mLevelDesc = raw.mLevelDesc;
        this.mIconUrl = raw.mIconUrl;
    }
    
    public boolean isTheSameForYouTu(BaseUserInfo userInfo){
    	// True only when the argument is non-null, this object has both a YouTu number and a
    	// caller, the YouTu numbers match ignoring case, and the callers match exactly; a null on
    	// this side always gives false.
    	return (userInfo != null && mYouTuNo != null && mCaller != null && mYouTuNo.equalsIgnoreCase(userInfo.mYouTuNo) && (mCaller.equals(userInfo.mCaller)));
    }

    /**
     * @方法功能描述:设置用户头像
     */
    public void setUserIcon(Bitmap icon)
    {
        this.mUserIcon = icon;
    }

    /**
     * @方法功能描述:获取用户头像
     */
    public Bitmap getUserIcon()
    {
        return mUserIcon;
    }

    /**
     * @方法功能描述:设置电话号码
     */
    public void setCaller(String caller)
    {
        this.mCaller = caller;
    }

    /**
     * @方法功能描述:获取电话号码
     */
    public String getCaller()
    {
        return mCaller;
    }

    /**
     * @方法功能描述:设置用户昵称
     */
    public void setNickName(String nickName)
    {
        this.mNickName = nickName;
    }

    /**
     * @方法功能描述:获取用户昵称
     */
    public String getNickName()
    {
        return mNickName;
    }

    /**
     * @方法功能描述:是否设置过昵称
     */
    public boolean hasNickName()
    {
        // Whitespace-only nicknames count as absent, e.g. "  " trims to length 0 and gives false.
        return mNickName != null && mNickName.trim().length() > 0;
    }

    /**
     * @方法功能描述:设置用户等级
     */
    public void setLevel(String level)
    {
        this.mLevel = level;
    }

    /**
     * @方法功能描述:获取用户等级
     */
    public String getLevel()
    {
        return mLevel;
    }

    /**
     * @方法功能描述:设置等级描述
     */
    public void setLevelDesc(String levelDesc)
    {
        this.mLevelDesc = levelDesc;
    }

    /**
     * @方法功能描述:获取等级描述
     */
    public String getLevelDesc()
    {
        return mLevelDesc;
    }

    /**
     * @方法功能描述:设置用户头像地址
     */
    public void setIconUrl(String iconUrl)
    {
        this.mIconUrl = iconUrl;
    }

    /**
     * @方法功能描述:获取用户头像地址
     */
    public String getIconUrl()
    {
        return mIconUrl;
    }

    /**
     * @方法功能描述:获取显示作者姓名，如果昵称存在则显示昵称,如果电话存在则AAA****BBBB显示
     */
    public String getDisPlayAuthor()
    {
        String result;
        // Same blank test as hasNickName; when it fails the result is the masked number, which can
        // itself be null.
        if (mNickName != null && !"".equals(mNickName.trim()))
        {
            result = mNickName;
        }
        else
        {
            result = getDisPlayCaller();
        }

        return result;
    }

    /**
     * @方法功能描述:如果电话号码存在则AAA****BBBB显示
     */
    public String getDisPlayCaller()
    {
        String result = null;

        // Only a number that is exactly 11 characters after trimming is masked; any other length,
        // or null, yields null.
        if (mCaller != null && mCaller.trim().length() == 11)
        {
            String caller = mCaller.trim();
            // Keeps the first three and last four characters and puts four asterisks in place of
            // the middle four, e.g. 12345678901 becomes 123****8901.
            result = caller.substring(0, 3) + "****" + caller.substring(7);
        }
        return result;
    }

    /**
     * Reads from the parser's current event onward, so the caller positions it at or before the
     * user-info element. It returns at the first END_TAG named endTag, or named baseuserinfo when
     * endTag is null, comparing case-insensitively. Otherwise it returns at END_DOCUMENT with
     * whatever was read.
     */
    public final static BaseUserInfo parse(XmlPullParser parser, String endTag) throws XmlPullParserException,
                                                                           IOException
    {
        BaseUserInfo result = new BaseUserInfo();
        int eventType = parser.getEventType();
        String tag;
        String value;
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            // getName is null for text and document events, so only tag events are examined;
            // unrecognised elements are stepped over event by event.
            tag = parser.getName();
            if (tag != null)
            {
                if (eventType == XmlPullParser.START_TAG)
                {
                    if ("caller".equalsIgnoreCase(tag))
                    {
                        value = XmlTextReader.readText(parser, tag, null);
                        result.setCaller(value);
                    }
                    else if ("nickname".equalsIgnoreCase(tag))
                    {
                        value = XmlTextReader.readText(parser, tag, null);
                        result.setNickName(value);
                    }
                    else if ("level".equalsIgnoreCase(tag))
                    {
                        value = XmlTextReader.readText(parser, tag, null);
                        result.setLevel(value);
                    }
                    else if ("leveldesc".equalsIgnoreCase(tag))
                    {
                        value = XmlTextReader.readText(parser, tag, null);
                        result.setLevelDesc(value);
                    }
                    else if ("picurl".equalsIgnoreCase(tag))
                    {
                        value = XmlTextReader.readText(parser, tag, null);
                        result.setIconUrl(value);
                    }
                    else if ("youtuno".equalsIgnoreCase(tag))
                    {
                        value = XmlTextReader.readText(parser, tag, null);
                        result.mYouTuNo = value;
                    }
                    else if ("yoututype".equalsIgnoreCase(tag))
                    {
                        value = XmlTextReader.readText(parser, tag, null);
                        result.mYouTuType = value;
                    }
                }
                else if (eventType == XmlPullParser.END_TAG)
                {
                    if ((endTag == null && "baseuserinfo".equalsIgnoreCase(tag))
                        || (endTag != null && endTag.equalsIgnoreCase(tag)))
                    {
                        return result;
                    }
                }
            }
            eventType = parser.next();
        }
        return result;
    }
}

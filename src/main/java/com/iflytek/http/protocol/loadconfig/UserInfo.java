/*
 * Extends BaseUserInfo with carrier ring status, DIY ring status and default-ring fields. It reads
 * and writes these as XML child elements, together with the inherited caller, nickname, level,
 * level description and icon URL. Statuses are kept as strings: ring status "1" marks a ringtone
 * user, and DIY status "1" or "0" marks a DIY ringtone user, with only "1" counting as paying.
 * parseUserInfo stops at the userinfo end tag, and UserBussnessInfo relies on that before it reads
 * the business block.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class UserInfo extends BaseUserInfo
{
	//运营商免费用户状态  
	private String mRingStatus;
	//数字炫铃商用户状态
    private String mDiyRingStatus;
    //默认铃声（名称、id）
    private String mDefRingName;
    private String mDefRingID;
   
    @Override
    public void setCaller(String caller)
    {
        mCaller = caller;
    }

    @Override
    public String getCaller()
    {
        return mCaller;
    }

    
    // 以下是专属字段

    /**
     * 炫铃状态: 1-为炫铃商用户
     * 
     * @param able
     */
    public void setRingStatus(boolean able)
    {
        // true maps to "1" and false to "0", so isRingtoneUser afterwards gives back the same
        // flag.
        setRingStatus(able ? "1" : "0");
    }

    public void setRingStatus(String ringtonestatus) {
        mRingStatus = ringtonestatus;
    }
    public String getRingStatus()
    {
        return mRingStatus;
    }
    
    /**
     * Exact match on "1"; null or any other string, "0" included, is false.
     */
    public boolean isRingtoneUser() {
    	return "1".equals(mRingStatus);
    }

    /** 能否设置彩铃：炫铃商用户才能 */
    public boolean isRingtoneEnable() {
        return isRingtoneUser();
    }

    public void setDefRingName(String name) {
        mDefRingName = name;
    }

    public void setDefRingID(String id) {
        mDefRingID = id;
    }

    /**
     * 数字炫铃商用户状态:0、1-为数字炫铃商用户，2-不是
     * 
     * @param able
     */
    public void setDiyRingStatus(boolean able)
    {
        // false maps to "2", not "0": "0" still counts as a DIY user in isDiyRingtoneUser, so only
        // "2" turns it off.
        setDiyRingStatus(able ? "1" : "2");
    }
    
    public void setDiyRingStatus(String diyRingStatus) {
        mDiyRingStatus = diyRingStatus;
    }

    public String getDiyRingStatus()
    {
        return mDiyRingStatus;
    }
    
    public boolean isDiyRingtoneUser() {
        // Either "1" or "0" counts as a DIY user; "2", null or anything else does not.
        return "1".equals(mDiyRingStatus)|| "0".equalsIgnoreCase(mDiyRingStatus);
    }

    /**
     * 状态为1时是付费数字炫铃用户
     * 
     * @return
     */
    public boolean isPayDiyRingtoneUser()
    {
        // Narrower than isDiyRingtoneUser: status "0" is a DIY user but not a paying one.
        return "1".equals(mDiyRingStatus);
    }
  
    /**
     * 序列化
     * 
     * @param serializer
     * @throws IOException
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public void writeXML(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException
    {
        // Writes child elements only; UserBussnessInfo.writeXML adds the surrounding userinfo tag.
        XmlHelper.writeElement(serializer, mCaller, "caller");
        XmlHelper.writeElement(serializer, mNickName, "nickname");
        XmlHelper.writeElement(serializer, mLevel, "level");
        XmlHelper.writeElement(serializer, mLevelDesc, "leveldesc");
        XmlHelper.writeElement(serializer, mIconUrl, "picurl");
        XmlHelper.writeElement(serializer, mRingStatus, "ringstatus");
        XmlHelper.writeElement(serializer, mDiyRingStatus, "diyringstatus");
        serializer.startTag("", "defaultring");
        serializer.endTag("", "defaultring");
    }

    /**
     * 反序列化
     * 
     * @param xmlreader
     * @return
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static UserInfo parseUserInfo(XmlPullParser xmlreader) throws XmlPullParserException, IOException
    {
        // Walks forward from the current event, matching known tag names ignoring case and
        // skipping others, until the userinfo end tag. Unlike the other parsers here it takes no
        // close tag, so userinfo is the only end tag it stops on. A stream without that end tag is
        // read to end of document, which leaves the parser there for whatever reads next.
        UserInfo ui = new UserInfo();

        String tag = null;
        int eventType = xmlreader.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            tag = xmlreader.getName();
            // Nameless events such as text are stepped over before the event type is checked.
            if (null == tag)
            {
                eventType = xmlreader.next();
                continue;
            }

            if (eventType == XmlPullParser.START_TAG)
            {
                if ("caller".equalsIgnoreCase(tag))
                {
                    ui.setCaller(XmlTextReader.readText(xmlreader, tag, null));
                }
                else if ("nickname".equalsIgnoreCase(tag) )
                {
                    ui.setNickName(XmlTextReader.readText(xmlreader, tag, null));
                }
                else if ("level".equalsIgnoreCase(tag))
                {
                    ui.setLevel(XmlTextReader.readText(xmlreader, tag, null));
                }
                else if ("leveldesc".equalsIgnoreCase(tag) )
                {
                    ui.setLevelDesc(XmlTextReader.readText(xmlreader, tag, null));
                }
                else if ("picurl".equalsIgnoreCase(tag))
                {
                    ui.setIconUrl(XmlTextReader.readText(xmlreader, tag, null));
                }
                else if ("ringstatus".equalsIgnoreCase(tag))
                {
                    // 运营商免费炫铃用户
                    ui.setRingStatus(XmlTextReader.readText(xmlreader, tag, null));
                }
                else if ("diyringstatus".equalsIgnoreCase(tag) )
                {
                    // 运营商数字炫铃商/付费炫铃用户
                    ui.setDiyRingStatus(XmlTextReader.readText(xmlreader, tag, null));
                }
            }
            else if (eventType == XmlPullParser.END_TAG)
            {
                // Only the userinfo end tag ends the loop; the end tags of the child elements it
                // reads do not.
                if (("userinfo".equalsIgnoreCase(tag)))
                {
                    break;
                }
            }
            
            eventType = xmlreader.next();
        }

        return ui;
    }

}

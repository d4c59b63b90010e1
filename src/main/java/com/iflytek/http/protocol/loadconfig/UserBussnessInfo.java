/*
 * Pairs a user's info with that user's ring-business settings and serialises both as sibling
 * userinfo and ringbussnessinfo elements. parse reads them in that order from one parser.
 * UserInfo.parseUserInfo consumes up to the userinfo end tag, then RingBussnessInfo.parse, given a
 * null close tag, continues to the ringbussnessinfo end tag. The status and name methods forward
 * to the user info and return false or null when there is none.
 */
package com.iflytek.http.protocol.loadconfig;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class UserBussnessInfo implements Serializable
{
    private static final long serialVersionUID = -714314274770541366L;
    
    private UserInfo mUserInfo;
    private RingBussnessInfo mBussnessInfo;
    
    
    public void setUserInfo(UserInfo info)
    {
        mUserInfo = info;
    }
    public UserInfo getUserInfo()
    {
        return mUserInfo;
    }
    public void setBussnessInfo(RingBussnessInfo info)
    {
        mBussnessInfo = info;
    }
    public RingBussnessInfo getBussnessInfo()
    {
        return mBussnessInfo;
    }

    /** The DIY ring fee of the business info ("5" when there is none, as RingBussnessInfo has it). */
    public String getDiyFee()
    {
        return mBussnessInfo != null ? mBussnessInfo.getDiyFee() : "5";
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
       // Both wrapper elements are always written, empty when their part is null, so parse finds
       // the end tags it stops on.
       serializer.startTag("", "userinfo");
       if(mUserInfo != null)
       {
           mUserInfo.writeXML(serializer);
       }
       serializer.endTag("", "userinfo");
       
       serializer.startTag("", "ringbussnessinfo");
       if(mBussnessInfo != null)
       {
           mBussnessInfo.writeXML(serializer);
       }
       serializer.endTag("", "ringbussnessinfo");
    }
    
    /**
     * 反序列化
     * 
     * @param xmlreader
     * @return
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static final UserBussnessInfo parse(XmlPullParser xmlreader) throws XmlPullParserException, IOException
    {
        // Order matters because each reader only moves forward: user info must come first in the
        // stream. If the userinfo end tag is missing, parseUserInfo reaches end of document and
        // the business info comes back with only its defaults.
        UserBussnessInfo info = new UserBussnessInfo();
        info.setUserInfo(UserInfo.parseUserInfo(xmlreader));
        info.setBussnessInfo(RingBussnessInfo.parse(xmlreader, null));
        return info;
    }
    
    public boolean isDiyRingtoneUser() {
        if (mUserInfo != null) {
            return mUserInfo.isDiyRingtoneUser();
        } else {
            return false;
        }
    }
    
    public boolean isRingtoneUser() {
        if (mUserInfo != null) {
            return mUserInfo.isRingtoneUser();
        } else {
            return false;
        }
    }
    
    /**
     * Creates an empty UserInfo on demand so a caller can be set before any user info exists; the
     * other accessors never create one.
     */
    public void setCaller(String caller) {
        if (mUserInfo == null) {
            mUserInfo = new UserInfo();
        }
        mUserInfo.setCaller(caller);
    }

    
    public String getCaller() {
        if (mUserInfo != null) {
            return mUserInfo.getCaller();
        } else {
            return null;
        }
    }
    
    public String getNickName() {
        if (mUserInfo != null) {
            return mUserInfo.getNickName();
        } else {
            return null;
        }        
    }
}

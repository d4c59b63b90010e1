/*
 * Describes one account, either a main account or a bound one: its id, account name, nickname,
 * picture URL, user type and an account-type code. Each isXxx check compares mAccType with one of
 * the ACCTYPE codes, so a null or unknown type matches none of them. Instances are filled from
 * JSON keys or from XML through parse, which reads until the matching end tag.
 */
package com.iflytek.http.protocol.querydymlist;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BindInfo implements Serializable
{
    private static final long serialVersionUID = -3095287162387505014L;
    
    /**
     * Account-type codes compared against mAccType with exact string equality, so any extra
     * whitespace or other text in the server value matches no type.
     */
    public static final String ACCTYPE_PHONE = "1";
    public static final String ACCTYPE_TENCENTWEIBO = "2";
    public static final String ACCTYPE_SINAWEIBO = "3";
    public static final String ACCTYPE_QQ = "4";
    public static final String ACCTYPE_WX = "5";
    public static final String ACCTYPE_XIA0MI = "6";
    
    public String mId; //id
    public String mAccount; //account
    public String mNickName; //nickname
    public String mHeadPicUrl; //picurl
    public String mAccType; //acctype
    public String mUserType; //usertype
    
    /**
     * Keys that are absent leave their fields null.
     */
    public BindInfo(JSONObject jsonObject)
    {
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
        if (jsonObject.containsKey("usertype"))
        {
            mUserType = jsonObject.getString("usertype");
        }
    }
    
    public BindInfo()
    {
        super();
    }
    
    /** formatNickName
     * @Description: 获取用户的昵称,可能为null
     * @return String
     */
    public String formatNickName()
    {
        // May return null; AccountInfo overrides this method to fall back to its bound accounts.
        return mNickName;
    }
    
    /** isXiaomi
     * @Description: 是否为小米user
     * @return boolean
     */
    public boolean isXiaomi()
    {
        // Calling equals on the constant gives false when mAccType is null, rather than throwing.
        return ACCTYPE_XIA0MI.equals(mAccType) ? true : false;
    }
    
    /** isTencent
     * @Description: 是否为腾讯user
     * @return boolean
     */
    public boolean isTencent()
    {
        return ACCTYPE_TENCENTWEIBO.equals(mAccType) ? true : false;
    }
    
    /** isSina
     * @Description: 是否为新浪user
     * @return boolean
     */
    public boolean isSina()
    {
        return ACCTYPE_SINAWEIBO.equals(mAccType) ? true : false;
    }
    
    public boolean isPhoneNumber()
    {
        return ACCTYPE_PHONE.equals(mAccType) ? true : false;
    }
    
    public boolean isQQ()
    {
        return ACCTYPE_QQ.equals(mAccType) ? true : false;
    }
    
    public boolean isWx()
    {
        return ACCTYPE_WX.equals(mAccType) ? true : false;
    }
    
    /**
     * Walks events from the parser's current position, copies the six known child tags (ignoring
     * case) and skips all others. It stops on the end tag named by tag, leaving the parser there;
     * without such a tag it runs to the end of the document.
     */
    public static BindInfo parse(XmlPullParser parser, String tag) throws XmlPullParserException,
            IOException
    {
        String ln;
        
        BindInfo info = new BindInfo();
        
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            ln = parser.getName();
            
            // Events without a name, such as text, give null here and are passed over.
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
                    else if ("usertype".equalsIgnoreCase(ln))
                    {
                        info.mUserType = XmlTextReader.readText(parser, ln, null);
                    }
                }
                else if (eventType == XmlPullParser.END_TAG && tag.equalsIgnoreCase(ln))
                {
                    break;
                }
            }
            
            eventType = parser.next();
        }
        
        return info;
    }
    
}

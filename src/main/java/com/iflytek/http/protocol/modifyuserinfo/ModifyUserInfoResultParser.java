/*
 * Walks a pull parser over the modify-user-info reply and builds a ModifyUserInfoResult. At each
 * start tag readBaseField gets the first chance, and an accountinfo element goes to
 * AccountInfo.parse. The loop stops at the closing result tag or at the end of the document.
 */
package com.iflytek.http.protocol.modifyuserinfo;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlTextReader;
import com.iflytek.http.protocol.querydymlist.AccountInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads &lt;result&gt; with status, returncode, returndesc and accountinfo.
 */
public class ModifyUserInfoResultParser extends BaseResultParser
{
    @Override
    public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ModifyUserInfoResult result = new ModifyUserInfoResult();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            // The name is taken before the event type is checked; for text events it is null, and
            // equalsIgnoreCase(null) then returns false.
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                if (readBaseField(parser, result))
                {
                    // status fields
                }
                else if ("accountinfo".equalsIgnoreCase(name))
                {
                    result.setAccountInfo(AccountInfo.parse(parser, name));
                }
            }
            else if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name))
            {
                break;
            }
            eventType = parser.next();
        }
        return result;
    }
}

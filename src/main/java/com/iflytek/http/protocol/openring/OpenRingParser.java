/*
 * Builds an OpenRingResult from the open-ring reply by stepping a pull parser. readBaseField
 * handles the status fields first, and a userinfo element is read by UserBussnessInfo.parse into
 * the result. The walk ends at the closing result tag, so anything after it is left unread.
 */
package com.iflytek.http.protocol.openring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlTextReader;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads &lt;result&gt; with status, returncode, returndesc and userinfo (the user's business state).
 */
public class OpenRingParser extends BaseResultParser
{
    @Override
    public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        OpenRingResult result = new OpenRingResult();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                if (readBaseField(parser, result))
                {
                    // status fields
                }
                else if ("userinfo".equalsIgnoreCase(name))
                {
                    result.setUserBussnessInfo(UserBussnessInfo.parse(parser));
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

/*
 * Turns the server's XML reply for the friend-search query into a
 * QuerySearchFriendUseClientResult. It walks the XmlPullParser one event at a time and copies the
 * text of the status, returndesc and returncode tags into the result. Each friends element is
 * handed to WeiboFriends.parse and appended to mFriendsList in document order. Parsing stops at
 * the closing result tag or at the end of the document.
 */
package com.iflytek.http.protocol.querysearchfrienduseclient;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QuerySearchFriendUseClientParser extends BaseResultParser
{

    @Override
    protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        QuerySearchFriendUseClientResult result = new QuerySearchFriendUseClientResult();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            // getName is null for events that are not tags, such as text, so those events are
            // stepped over before the switch is reached.
            String strLabel = parser.getName();
            if (strLabel == null)
            {
                eventType = parser.next();
                continue;
            }

            switch (eventType)
            {
                case XmlPullParser.START_TAG:
                {
                    // status and returndesc must match case exactly, while returncode and friends
                    // are matched ignoring case.
                    if ("status".equals(strLabel))
                    {
                        result.setStatus(XmlResourceParserHelper.getTextValue(parser, strLabel));
                    }
                    else if ("returndesc".equals(strLabel))
                    {
                        result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, strLabel));
                    }
                    else if ("returncode".equalsIgnoreCase(strLabel))
                    {
                        result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, strLabel));
                    }
                    else if ("friends".equalsIgnoreCase(strLabel))
                    {
                        result.mFriendsList.add(WeiboFriends.parse(parser, strLabel));
                    }
                }
                    break;
                // Closing tags other than result fall through to default and only break.
                case XmlPullParser.END_TAG:
                    if ("result".equalsIgnoreCase(strLabel))
                    {
                        return result;
                    }
                default:
                    break;
            }
            eventType = parser.next();
        }
        // Reached only when the document ends with no closing result tag, so whatever was filled
        // in up to that point is returned.
        return result;
    }

}

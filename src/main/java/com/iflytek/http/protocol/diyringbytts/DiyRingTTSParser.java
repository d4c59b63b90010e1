/*
 * Walks the pull parser's events from its current position into a DiyRingTTSResult, checking start
 * tags for returl and desc only after readBaseField declines them; reading stops at the closing
 * result tag or the document's end.
 */
package com.iflytek.http.protocol.diyringbytts;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the reply to a spoken-text ring: &lt;result&gt; with status, returncode, returndesc,
 * returl (the address of the made ring) and desc.
 */
public class DiyRingTTSParser extends BaseResultParser
{
    @Override
    public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        DiyRingTTSResult result = new DiyRingTTSResult();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String name = parser.getName();
            // The && order means readBaseField is tried on each start tag, and the name checks
            // below run only when it returns false.
            if (eventType == XmlPullParser.START_TAG && !readBaseField(parser, result))
            {
                if ("returl".equalsIgnoreCase(name))
                {
                    result.returl = XmlTextReader.readText(parser, name, null);
                }
                else if ("desc".equalsIgnoreCase(name))
                {
                    result.desc = XmlTextReader.readText(parser, name, null);
                }
            }
            else if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name))
            {
                // Content after the closing result tag is left unread; without that tag the loop
                // runs to the document's end.
                break;
            }
            eventType = parser.next();
        }
        return result;
    }
}

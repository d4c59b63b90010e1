/*
 * Turns the ad-list XML reply into a QueryADResult. The outer loop walks events up to the closing
 * result tag, lets readBaseField take the status tags, and hands each ad start tag to parseItem.
 * parseItem consumes that ad's children up to the ad's own end tag and returns one ADItem, so the
 * outer loop's next() resumes after that ad.
 */
package com.iflytek.http.protocol.ad;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads &lt;result&gt; with status, returncode, returndesc and &lt;ad&gt; elements (id, title,
 * bigpicurl, linkurl).
 */
public class QueryADParser extends BaseResultParser
{
    @Override
    protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        QueryADResult result = new QueryADResult();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                // The order matters: readBaseField runs on every start tag, and an ad tag is read
                // as an item only when readBaseField did not take it.
                if (!readBaseField(parser, result) && "ad".equalsIgnoreCase(name))
                {
                    result.addItem(parseItem(parser, name));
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

    private static QueryADResult.ADItem parseItem(XmlPullParser parser, String tag)
            throws XmlPullParserException, IOException
    {
        QueryADResult.ADItem item = new QueryADResult.ADItem();
        // Starting with next() instead of the current event keeps the ad start tag itself from
        // being treated as one of its child fields.
        int eventType = parser.next();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                // Text is read for every child tag, known or not, so unknown children are passed
                // over; an ad with none of the four tags is still added, with null fields.
                String value = XmlTextReader.readText(parser, name, null);
                if ("id".equalsIgnoreCase(name))
                {
                    item.setId(value);
                }
                else if ("title".equalsIgnoreCase(name))
                {
                    item.setTitle(value);
                }
                else if ("bigpicurl".equalsIgnoreCase(name))
                {
                    item.setBigPicUrl(value);
                }
                else if ("linkurl".equalsIgnoreCase(name))
                {
                    item.setLinkUrl(value);
                }
            }
            else if (eventType == XmlPullParser.END_TAG && tag.equalsIgnoreCase(name))
            {
                break;
            }
            eventType = parser.next();
        }
        return item;
    }
}

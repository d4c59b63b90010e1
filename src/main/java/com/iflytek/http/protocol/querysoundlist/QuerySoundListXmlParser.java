/*
 * Decodes the XML sound-list reply into a QuerySoundListResult. A single loop walks the pull
 * events, copies status and paging values into the result, and hands each sound element to
 * SoundEffectItem.parse, which reads that element's children before the loop moves on. Reading
 * ends at the closing result tag or at the end of the document.
 */
package com.iflytek.http.protocol.querysoundlist;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.utility.NumberParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class QuerySoundListXmlParser extends ResultParser
{
    @Override
    protected final BaseResult parseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        QuerySoundListResult result = new QuerySoundListResult();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String itemName = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                // Only status and returndesc are matched case-sensitively; the other tag names are
                // compared ignoring case.
                if ("status".equals(itemName))
                {
                    result.setStatus(XmlTextReader.readText(parser, "status", null));
                }
                else if ("returndesc".equals(itemName))
                {
                    result.setReturnDesc(XmlTextReader.readText(parser, "returndesc", null));
                }
                else if ("returncode".equalsIgnoreCase(itemName))
                {
                    result.setReturnCode(XmlTextReader.readText(parser, "returncode", null));
                }
                else if ("pgid".equalsIgnoreCase(itemName))
                {
                    result.setPageId(XmlTextReader.readText(parser, "pgid", null));
                }
                else if ("pgcount".equalsIgnoreCase(itemName))
                {
                    // Numeric tags go through NumberParser with 0 as the fallback, so
                    // <pgcount>4</pgcount> sets a page count of 4.
                    result.setPageCount(NumberParser.parseInt(XmlTextReader.readText(parser, "pgcount", null), 0));
                }
                else if ("page".equalsIgnoreCase(itemName))
                {
                    result.setPageIndex(NumberParser.parseInt(XmlTextReader.readText(parser, "page", null), 0));
                }
                else if ("total".equalsIgnoreCase(itemName))
                {
                    result.setTotal(NumberParser.parseInt(XmlTextReader.readText(parser, "total", null), 0));
                }
                else if ("sound".equalsIgnoreCase(itemName))
                {
                    // Each sound element becomes one item, appended in document order.
                    result.addItem(SoundEffectItem.parse(parser, itemName));
                }
            }
            
            // Kept separate from the start-tag branch; getName is null for text events, so those
            // never match.
            if (eventType == XmlPullParser.END_TAG)
            {
                if ("result".equalsIgnoreCase(itemName))
                {
                    break;
                }
            }
            eventType = parser.next();
        }
        return result;
    }
}

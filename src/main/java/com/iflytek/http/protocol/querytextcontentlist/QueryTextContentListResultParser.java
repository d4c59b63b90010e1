/*
 * Pull-parses the example text reply into a QueryTextContentListResult. The local item holds the
 * textitem being read: a textitem start tag opens it, id and content children fill it, and the
 * closing tag adds it to the result and clears it. Other start tags go to readBaseField and then
 * to the cache fields. Parsing stops at the closing result tag.
 */
package com.iflytek.http.protocol.querytextcontentlist;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the example texts: &lt;result&gt; with status, returncode, returndesc, the cache fields
 * (cacheid, start, count, total) and &lt;textitem&gt; elements (id, content).
 */
public class QueryTextContentListResultParser extends BaseResultParser
{
    @Override
    public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        QueryTextContentListResult result = new QueryTextContentListResult();
        // Null outside a textitem element and non-null between its start and end tags.
        QueryTextContentListResult.TextContentItem item = null;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                if ("textitem".equalsIgnoreCase(name))
                {
                    item = new QueryTextContentListResult.TextContentItem();
                }
                else if (item != null && "id".equalsIgnoreCase(name))
                {
                    item.mId = XmlTextReader.readText(parser, name, null);
                }
                else if (item != null && "content".equalsIgnoreCase(name))
                {
                    // A repeated content tag in one item overwrites the earlier one, so the last
                    // one wins.
                    item.mContent = XmlTextReader.readText(parser, name, null);
                }
                else if (readBaseField(parser, result))
                {
                    // status fields
                }
                else if ("cacheid".equalsIgnoreCase(name))
                {
                    result.setCacheId(XmlTextReader.readText(parser, name, null));
                }
                else if ("start".equalsIgnoreCase(name))
                {
                    result.setStart(toInt(XmlTextReader.readText(parser, name, null)));
                }
                else if ("count".equalsIgnoreCase(name))
                {
                    result.setCount(toInt(XmlTextReader.readText(parser, name, null)));
                }
                else if ("total".equalsIgnoreCase(name))
                {
                    result.setTotal(toInt(XmlTextReader.readText(parser, name, null)));
                }
            }
            else if (eventType == XmlPullParser.END_TAG)
            {
                // A textitem with no id or content is still added, with those fields null.
                // Resetting item lets the next textitem start fresh.
                if ("textitem".equalsIgnoreCase(name) && item != null)
                {
                    result.addItem(item);
                    item = null;
                }
                else if ("result".equalsIgnoreCase(name))
                {
                    // An item still open at the closing result tag is dropped.
                    break;
                }
            }
            eventType = parser.next();
        }
        return result;
    }

    static int toInt(String s)
    {
        try
        {
            // Null text gives 0; other text is trimmed before parsing.
            return s == null ? 0 : Integer.parseInt(s.trim());
        }
        catch (NumberFormatException e)
        {
            // Non-numeric or overflowing text gives 0 instead of throwing.
            return 0;
        }
    }
}

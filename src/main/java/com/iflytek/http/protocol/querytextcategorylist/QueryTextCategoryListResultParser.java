/*
 * Pull-parses the category reply into a QueryTextCategoryListResult. It walks events from the
 * parser's current one until the end of the document or the closing result tag. Each start tag is
 * offered first to readBaseField, then to the cache fields, then to text, where each text element
 * adds one item. toInt turns the numeric fields into ints and falls back to 0.
 */
package com.iflytek.http.protocol.querytextcategorylist;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the text categories: &lt;result&gt; with status, returncode, returndesc, the cache fields
 * (cacheid, start, count, total) and &lt;text&gt; elements, one category name each.
 */
public class QueryTextCategoryListResultParser extends BaseResultParser
{
    @Override
    public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        QueryTextCategoryListResult result = new QueryTextCategoryListResult();
        // Starts from whatever event the parser is on, so the caller may already have advanced it.
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                // readBaseField is tried first, so when it takes a tag, none of the later name
                // checks run for it.
                if (readBaseField(parser, result))
                {
                    // status fields
                }
                else if ("cacheid".equalsIgnoreCase(name))
                {
                    result.setCacheId(XmlTextReader.readText(parser, name, null));
                }
                else if ("start".equalsIgnoreCase(name))
                {
                    // The text is trimmed and parsed, so " 10 " gives 10 and "abc" gives 0.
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
                else if ("text".equalsIgnoreCase(name))
                {
                    // a category is known by its name: it is both its id and what is shown
                    QueryTextCategoryListResult.TextCategoryItem item = new QueryTextCategoryListResult.TextCategoryItem();
                    item.mName = XmlTextReader.readText(parser, name, null);
                    item.mId = item.mName;
                    result.addItem(item);
                }
            }
            else if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name))
            {
                // Stops at the closing result tag, so anything after it is never read.
                break;
            }
            eventType = parser.next();
        }
        return result;
    }

    static int toInt(String s)
    {
        try
        {
            // Null text gives 0; other text is trimmed before Integer.parseInt.
            return s == null ? 0 : Integer.parseInt(s.trim());
        }
        catch (NumberFormatException e)
        {
            // Non-numeric or overflowing text gives 0 instead of throwing, so "2147483648" becomes
            // 0.
            return 0;
        }
    }
}

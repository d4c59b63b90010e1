/*
 * Reads a category-list reply into a QueryCategoryResult. parse walks events from the parser's
 * current position and gives each start tag first to readBaseField. It stores cacheid, start and
 * count as text, stores total through setTotal, and passes each category element to parseItem.
 * parseItem advances the same parser through one category's children and returns at its end tag,
 * so parse continues right after that category.
 */
package com.iflytek.http.protocol.querycategory;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads &lt;result&gt; with status, returncode, returndesc, cacheid, start, count, total and
 * &lt;category&gt; elements (id, title, desc, picurl).
 */
public class QueryCategoryResultParser extends BaseResultParser
{
    @Override
    public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        QueryCategoryResult result = new QueryCategoryResult();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            // getName is null on text events; every comparison keeps the constant string on the
            // left, so a null name never throws here.
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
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
                    result.setStart(XmlTextReader.readText(parser, name, null));
                }
                else if ("count".equalsIgnoreCase(name))
                {
                    result.setCount(XmlTextReader.readText(parser, name, null));
                }
                else if ("total".equalsIgnoreCase(name))
                {
                    // The text form of setTotal does the conversion, so total ends up an int while
                    // start and count stay strings as sent.
                    result.setTotal(XmlTextReader.readText(parser, name, null));
                }
                else if ("category".equalsIgnoreCase(name))
                {
                    result.addItem(parseItem(parser, name));
                }
            }
            else if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name))
            {
                // Ending at the closing result tag leaves any trailing content unread.
                break;
            }
            eventType = parser.next();
        }
        return result;
    }

    private static QueryCategoryResult.CategoryItem parseItem(XmlPullParser parser, String tag)
            throws XmlPullParserException, IOException
    {
        QueryCategoryResult.CategoryItem item = new QueryCategoryResult.CategoryItem();
        // next() moves past the category's own start tag before the loop, so that tag is not taken
        // for a child.
        int eventType = parser.next();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                String value = XmlTextReader.readText(parser, name, null);
                if ("id".equalsIgnoreCase(name))
                {
                    item.mId = value;
                }
                else if ("title".equalsIgnoreCase(name) || "name".equalsIgnoreCase(name))
                {
                    // Both title and name fill mTitle, so whichever comes last wins:
                    // <name>A</name><title>B</title> gives "B".
                    item.mTitle = value;
                }
                else if ("desc".equalsIgnoreCase(name))
                {
                    item.mDesc = value;
                }
                else if ("picurl".equalsIgnoreCase(name))
                {
                    item.mPicUrl = value;
                }
            }
            else if (eventType == XmlPullParser.END_TAG && tag.equalsIgnoreCase(name))
            {
                // Stops on the first end tag named like the category tag; end tags of its children
                // pass through.
                break;
            }
            eventType = parser.next();
        }
        return item;
    }
}

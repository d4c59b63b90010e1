/*
 * Turns a background-music category reply into a QueryBackgroundmusicCategoryResult by walking
 * pull-parser events from wherever the parser stands. Each start tag is first offered to
 * readBaseField. Only tags it does not take are checked for category, whose subtree Category.parse
 * reads into one added category.
 */
package com.iflytek.http.protocol.querybackgroundmusiccategory;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.querybackgroundmusics.Category;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the background music categories: &lt;result&gt; with status, returncode, returndesc and
 * &lt;category&gt; elements (typeid, typename and their &lt;bgaudio&gt; entries, read by Category.parse).
 */
public class QueryBackgroundmusicCategoryParser extends BaseResultParser
{
    @Override
    public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        QueryBackgroundmusicCategoryResult result = new QueryBackgroundmusicCategoryResult();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String name = parser.getName();
            // A start tag that readBaseField takes is not looked at again, and the end-tag branch
            // below is not reached because the event is START_TAG.
            if (eventType == XmlPullParser.START_TAG && !readBaseField(parser, result))
            {
                if ("category".equalsIgnoreCase(name))
                {
                    result.addCategory(Category.parse(parser, name));
                }
            }
            else if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name))
            {
                // Stopping at the closing result tag leaves anything after it unread; without a
                // result element the loop runs to END_DOCUMENT.
                break;
            }
            eventType = parser.next();
        }
        return result;
    }
}

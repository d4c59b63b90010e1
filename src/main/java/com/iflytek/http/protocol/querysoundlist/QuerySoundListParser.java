/*
 * Fills a QuerySoundListResult from the sound-list XML reply. It reads status fields, paging
 * fields and one SoundEffectItem per sound element, and stops at the closing result tag.
 */
package com.iflytek.http.protocol.querysoundlist;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QuerySoundListParser extends BaseResultParser
{

    @Override
    protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        QuerySoundListResult result = new QuerySoundListResult();

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            // Null for events that are not tags, which is handled because each branch calls equals
            // on the literal.
            String strLabel = parser.getName();

            // 分类别进行处理
            switch (eventType)
            {
                // status and returndesc need an exact case match, while the other tags match in
                // any case.
                case XmlPullParser.START_TAG:
                {
                    if ("status".equals(strLabel))
                    {
                        result.setStatus(XmlResourceParserHelper.getTextValue(parser, "status"));
                    }
                    else if ("returndesc".equals(strLabel))
                    {
                        result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, "returndesc"));
                    }
                    else if ("returncode".equalsIgnoreCase(strLabel))
                    {
                        result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, "returncode"));
                    }
                    else if ("pgid".equalsIgnoreCase(strLabel))
                    {
                        String s = XmlResourceParserHelper.getTextValue(parser, "pgid");
                        // pgid stays a string, whereas pgcount, page and total are converted to
                        // integers.
                        result.setPageId(s);
                    }
                    else if ("pgcount".equalsIgnoreCase(strLabel))
                    {
                        String s = XmlResourceParserHelper.getTextValue(parser, "pgcount");
                        // A blank or non-numeric value makes Integer.valueOf throw
                        // NumberFormatException out of parse, because this method declares but
                        // does not handle it.
                        result.setPageCount(Integer.valueOf(s));
                    }
                    else if ("page".equalsIgnoreCase(strLabel))
                    {
                        String s = XmlResourceParserHelper.getTextValue(parser, "page");
                        result.setPageIndex(Integer.valueOf(s));
                    }
                    else if ("total".equalsIgnoreCase(strLabel))
                    {
                        String s = XmlResourceParserHelper.getTextValue(parser, "total");
                        result.setTotal(Integer.valueOf(s));
                    }
                    else if ("sound".equalsIgnoreCase(strLabel))
                    {
                        // Each sound element is delegated to SoundEffectItem.parse on the same
                        // parser and appended in order.
                        result.addItem(SoundEffectItem.parse(parser, strLabel));
                    }
                    break;
                }
                case XmlPullParser.END_TAG:
                {
                    if ("result".equalsIgnoreCase(strLabel))
                    {
                        // Leaving at the closing result tag means any trailing content is ignored.
                        return result;
                    }
                    break;
                }
            }
            eventType = parser.next();
        }
        // Only reached when the document ends without a closing result tag, and a partially filled
        // result is returned.
        return result;
    }
}

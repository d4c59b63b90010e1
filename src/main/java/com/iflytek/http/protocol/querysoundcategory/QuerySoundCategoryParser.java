/*
 * Fills a QuerySoundCategoryResult from the sound-category XML reply. The loop reads status
 * fields, paging fields and one SoundCategory per soundcategory element, and stops at the closing
 * result tag.
 */
package com.iflytek.http.protocol.querysoundcategory;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QuerySoundCategoryParser extends BaseResultParser
{

    @Override
    protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        QuerySoundCategoryResult result = new QuerySoundCategoryResult();

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String strLabel;

            // Null for events that are not tags, which is harmless because every comparison below
            // calls equals on the literal, never on strLabel.
            strLabel = parser.getName();

            // 分类别进行处理
            switch (eventType)
            {
                // status and returndesc are compared case-sensitively and all later tags ignoring
                // case.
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
                        // The page id is kept as raw text, while the other paging values are
                        // converted to numbers.
                        result.setPageId(s);
                    }
                    else if ("pgcount".equalsIgnoreCase(strLabel))
                    {
                        String s = XmlResourceParserHelper.getTextValue(parser, "pgcount");
                        // Integer.valueOf throws NumberFormatException on empty or non-numeric
                        // text, and nothing here catches it, so it leaves parse. For example, a
                        // pgcount of "3" gives 3, but a pgcount of "" throws.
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
                    else if ("soundcategory".equalsIgnoreCase(strLabel))
                    {
                        // SoundCategory.parse reads the element from the shared parser, and each
                        // result goes through addItem in the order the elements appear.
                        result.addItem(SoundCategory.parse(parser, strLabel));
                    }
                    break;
                }
                case XmlPullParser.END_TAG:
                {
                    if ("result".equalsIgnoreCase(strLabel))
                    {
                        // Returns as soon as the closing result tag is seen, so anything after it
                        // is never read.
                        return result;
                    }
                    break;
                }
            }
            eventType = parser.next();
        }
        // Only reached if the document ends before a closing result tag.
        return result;
    }
}

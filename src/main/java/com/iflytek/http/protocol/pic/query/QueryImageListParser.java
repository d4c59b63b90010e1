/*
 * Reads a paged image list reply with a pull parser and fills a QueryImageListResult. Header tags
 * set the status, return code and paging numbers. Each script element is turned into a
 * YouTuScriptInfo and appended in document order. Unlike QueryImageBaseInfoParser, it does not
 * read a hasmore tag, and it stops at the closing result tag or at end of document.
 */
package com.iflytek.http.protocol.pic.query;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.pic.YouTuScriptInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryImageListParser extends BaseResultParser
{
    @Override
    protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        QueryImageListResult result = new QueryImageListResult();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            // The name is read once per event; on text events it may be null, which the
            // constant-first equals calls tolerate.
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                // status and returndesc match case-sensitively; the remaining tags ignore case.
                if ("status".equals(name))
                {
                    result.setStatus(XmlResourceParserHelper.getTextValue(parser, name));
                }
                else if ("returndesc".equals(name))
                {
                    result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, name));
                }
                else if ("returncode".equalsIgnoreCase(name))
                {
                    result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, name));
                }
                else if ("pgid".equalsIgnoreCase(name))
                {
                    result.setPageId(XmlResourceParserHelper.getTextValue(parser, name));
                }
                else if ("pgcount".equalsIgnoreCase(name))
                {
                    // Numeric tags must hold decimal integers; for example, <pgcount>3</pgcount>
                    // sets the page count to 3, while other text throws NumberFormatException,
                    // which the handler's catch blocks do not cover.
                    int c = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
                    result.setPageCount(c);
                }
                else if ("total".equalsIgnoreCase(name))
                {
                    int total = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
                    result.setTotal(total);
                }
                else if ("pgsize".equalsIgnoreCase(name))
                {
                    int pagesize = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
                    result.setPageSize(pagesize);
                }
                else if ("page".equalsIgnoreCase(name))
                {
                    int index = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
                    result.setPageIndex(index);
                }
                else if ("script".equalsIgnoreCase(name))
                {
                    // YouTuScriptInfo builds one item, starting from the current script start tag.
                    result.addItem(YouTuScriptInfo.parseImageInfo(parser, name));
                }
            }
            // Leaving at </result> means anything after the result element is never read.
            if (eventType == XmlPullParser.END_TAG
                    && "result".equalsIgnoreCase(name))
            {
                break;
            }
            eventType = parser.next();
        }
        return result;
    }

}

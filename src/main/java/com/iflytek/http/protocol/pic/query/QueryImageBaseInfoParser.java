/*
 * Walks a pull-parser XML reply event by event and fills a QueryImageBaseInfoResult. Each
 * recognised start tag has its text read into the matching status, paging or flag field. Each
 * script element is built by YouTuScriptInfo and appended in document order. The loop stops at the
 * closing result tag or at end of document, and the result is returned even when some tags never
 * appear, leaving those fields unset.
 */
package com.iflytek.http.protocol.pic.query;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.pic.YouTuScriptInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryImageBaseInfoParser extends BaseResultParser
{
    @Override
    public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        QueryImageBaseInfoResult result = new QueryImageBaseInfoResult();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            // The name is read before the event checks so it serves both the start-tag branch and
            // the end-tag test below; it can be null on text events, and the constant-first equals
            // calls simply return false then.
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                // status, returncode and returndesc match case-sensitively, while every later tag
                // ignores case.
                if ("status".equals(name))
                {
                    result.setStatus(XmlResourceParserHelper.getTextValue(parser, name));
                }
                else if ("returncode".equals(name))
                {
                    result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, name));
                }
                else if ("returndesc".equals(name))
                {
                    result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, name));
                }
                else if ("pgid".equalsIgnoreCase(name))
                {
                    result.setPageId(XmlResourceParserHelper.getTextValue(parser, name));
                }
                else if ("total".equalsIgnoreCase(name))
                {
                    // The text must be a decimal integer; for example, <total>12</total> sets
                    // total to 12, while other text makes parseInt throw NumberFormatException,
                    // which is not among the exceptions the handler catches.
                    int total = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
                    result.setTotal(total);
                }
                else if ("pgcount".equalsIgnoreCase(name))
                {
                    int pgcount = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
                    result.setPageCount(pgcount);
                }
                else if ("pgsize".equalsIgnoreCase(name))
                {
                    int pgsize = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
                    result.setPageSize(pgsize);
                }
                else if ("hasmore".equalsIgnoreCase(name))
                {
                    String hasMore = XmlResourceParserHelper.getTextValue(parser, name);
                    // Only the exact text "1" counts as true; "0", "true" or an empty value all
                    // give false.
                    result.setHasMore("1".equals(hasMore));
                }
                else if ("page".equalsIgnoreCase(name))
                {
                    int pg = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
                    result.setPageIndex(pg);
                }
                else if ("script".equalsIgnoreCase(name))
                {
                    // The parser, positioned on the script start tag, is handed to YouTuScriptInfo
                    // to build one item.
                    result.addItem(YouTuScriptInfo.parseImageInfo(parser, name));
                }
            }
            // Stopping at </result> means nothing after the result element is read.
            if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name))
            {
                break;
            }
            eventType = parser.next();
        }
        return result;
    }
}

/*
 * Reads an XML app-list reply into a QueryAppListResult by walking the pull parser event by event.
 * Status, return and paging tags are copied into the result as they appear. Each app element is
 * handed to AppItem.parse, which consumes it up to its closing tag before the walk resumes. The
 * walk ends at the closing result tag or at the end of the document, so content after the result
 * element is not read.
 */
package com.iflytek.http.protocol.queryapplist;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class QueryAppListParser extends ResultParser
{
    @Override
    protected final BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        QueryAppListResult rs = new QueryAppListResult();
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT)
        {
            String tag = parser.getName();

            do
            {
                // status and returndesc are matched case-sensitively, and the other tags
                // case-insensitively. The tag name is null on text events and simply matches
                // nothing.
                if (XmlPullParser.START_TAG == event)
                {
                    if ("status".equals(tag))
                    {
                        rs.setStatus(XmlTextReader.readText(parser, tag, null));
                        break;
                    }
                    if ("returndesc".equals(tag))
                    {
                        rs.setReturnDesc(XmlTextReader.readText(parser, tag, null));
                        break;
                    }
                    if ("returncode".equalsIgnoreCase(tag))
                    {
                        rs.setReturnCode(XmlTextReader.readText(parser, tag, null));
                        break;
                    }
                    if ("pgid".equalsIgnoreCase(tag))
                    {
                        rs.setPageId(XmlTextReader.readText(parser, tag, null));
                        break;
                    }
                    if ("pgcount".equalsIgnoreCase(tag))
                    {
                        // The counts use Integer.parseInt directly, so text it cannot parse throws
                        // NumberFormatException out of parse rather than falling back to a
                        // default.
                        rs.setPageCount(Integer.parseInt(XmlTextReader.readText(parser, tag, null)));
                        break;
                    }
                    if ("total".equalsIgnoreCase(tag))
                    {
                        rs.setTotal(Integer.parseInt(XmlTextReader.readText(parser, tag, null)));
                        break;
                    }
                    if ("pgsize".equalsIgnoreCase(tag))
                    {
                        rs.setPageSize(Integer.parseInt(XmlTextReader.readText(parser, tag, null)));
                        break;
                    }
                    if ("page".equalsIgnoreCase(tag))
                    {
                        rs.setPageIndex(Integer.parseInt(XmlTextReader.readText(parser, tag, null)));
                        break;
                    }
                    if ("hasmore".equalsIgnoreCase(tag))
                    {
                        rs.setHasMore(XmlTextReader.readText(parser, tag, null));
                        break;
                    }
                    if ("app".equalsIgnoreCase(tag))
                    {
                        // When AppItem.parse returns, the parser sits on the app end tag, and the
                        // parser.next() below moves past it.
                        rs.addAppItem(AppItem.parse(parser, tag));
                        break;
                    }
                }
            } while (false);
            // This check uses the event and tag captured before the do block, so a branch that has
            // already read ahead cannot trigger it.
            if (XmlPullParser.END_TAG == event && "result".equalsIgnoreCase(tag))
            {
                break;
            }
            else
            {
                event = parser.next();
            }
        }
        return rs;
    }
}

/*
 * Builds a QueryStoreListV2Result from the store-list XML reply. Each start tag's text is routed
 * by name into status fields, paging fields, the hasmore flag, or a ScriptInfoV2 item added per
 * script element. The loop ends at the closing result tag or at the end of the document.
 */
package com.iflytek.http.protocol.querystorelistv2;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.scriptlistv2.ScriptInfoV2;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryStoreListV2Parser extends BaseResultParser
{
    @Override
    public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        QueryStoreListV2Result result = new QueryStoreListV2Result();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            // Null for events that are not tags, which is null-safe here because equals is called
            // on the literal.
            String strLabel = parser.getName();
            switch (eventType)
            {
                case XmlPullParser.START_TAG:
                {
                    // status, returncode and returndesc are compared case-sensitively, while every
                    // later tag is compared ignoring case.
                    if ("status".equals(strLabel))
                    {
                        result.setStatus(XmlResourceParserHelper.getTextValue(parser, strLabel));
                    }
                    else if ("returncode".equals(strLabel))
                    {
                        result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, strLabel));
                    }
                    else if ("returndesc".equals(strLabel))
                    {
                        result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, strLabel));
                    }
                    else if ("pgid".equalsIgnoreCase(strLabel))
                    {
                        result.setPageId(XmlResourceParserHelper.getTextValue(parser, strLabel));
                    }
                    else if ("total".equalsIgnoreCase(strLabel))
                    {
                        // Integer.parseInt throws NumberFormatException when total, pgcount,
                        // pgsize or page has empty or non-numeric text, and the exception
                        // propagates to the caller.
                        int total = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, strLabel));
                        result.setTotal(total);
                    }
                    else if ("pgcount".equalsIgnoreCase(strLabel))
                    {
                        int pgcount = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, strLabel));
                        result.setPageCount(pgcount);
                    }
                    else if ("pgsize".equalsIgnoreCase(strLabel))
                    {
                        int pgsize = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, strLabel));
                        result.setPageSize(pgsize);
                    }
                    else if ("hasmore".equalsIgnoreCase(strLabel))
                    {
                        String s = XmlResourceParserHelper.getTextValue(parser, strLabel);
                        // Only the exact text "1" sets the flag. For example, "0", "true" or an
                        // empty value all give false.
                        result.setHasMore("1".equals(s));
                    }
                    else if ("page".equalsIgnoreCase(strLabel))
                    {
                        int pg = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, strLabel));
                        result.setPageIndex(pg);
                    }
                    else if ("script".equalsIgnoreCase(strLabel))
                    {
                        // ScriptInfoV2.parse reads the script element from the shared parser, and
                        // items keep document order.
                        result.addItem(ScriptInfoV2.parse(parser, strLabel));
                    }
                    break;
                }
                case XmlPullParser.END_TAG:
                {
                    if ("result".equalsIgnoreCase(strLabel))
                    {
                        // Stops at the closing result tag, so later events are not consumed.
                        return result;
                    }
                    break;
                }
            }
            eventType = parser.next();
        }

        return result;
    }
}

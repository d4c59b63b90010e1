/*
 * Walks an XML pull-parser stream event by event and copies the status fields, the paging fields
 * and each accountinfo entry into a new QueryEnjoyUserResult. It stops at the closing result tag,
 * or at the end of the document if that tag never comes, and returns the filled result.
 */
package com.iflytek.http.protocol.queryenjoyuser;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class QueryEnjoyUserParser extends ResultParser {

    /**
     * {@inheritDoc}
     */
    @Override
    protected final BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {

        // The result is created before the loop, so whatever was read before the document ends is
        // still returned.
        QueryEnjoyUserResult result = new QueryEnjoyUserResult();

        // Starts from the parser's current event instead of calling next() first, so a start tag
        // the parser already sits on is handled.
        int event = parser.getEventType();

        while (event != XmlPullParser.END_DOCUMENT) {

            // getName() is null for text events, and a literal's equals or equalsIgnoreCase with a
            // null argument is false, so such events fall through untouched.
            String name = parser.getName();

            switch (event) {

                case XmlPullParser.START_TAG:

                    // Only status, returncode and returndesc are matched case-sensitively; for
                    // example, "PGID" is accepted but "STATUS" is skipped.
                    if ("status".equals(name)) {
                        result.setStatus(XmlTextReader.readText(parser, name, null));
                    } else if ("returncode".equals(name)) {
                        result.setReturnCode(XmlTextReader.readText(parser, name, null));
                    } else if ("returndesc".equals(name)) {
                        result.setReturnDesc(XmlTextReader.readText(parser, name, null));
                    } else if ("pgid".equalsIgnoreCase(name)) {
                        result.setPageId(XmlTextReader.readText(parser, name, null));
                    } else if ("total".equalsIgnoreCase(name)) {
                        // Integer.parseInt throws an unchecked NumberFormatException on empty or
                        // non-numeric text such as "12a", which ends parse with no result.
                        result.setTotal(Integer.parseInt(XmlTextReader.readText(parser, name, null)));
                    } else if ("pgcount".equalsIgnoreCase(name)) {
                        result.setPageCount(Integer.parseInt(XmlTextReader.readText(parser, name, null)));
                    } else if ("pgsize".equalsIgnoreCase(name)) {
                        result.setPageSize(Integer.parseInt(XmlTextReader.readText(parser, name, null)));
                    } else if ("page".equalsIgnoreCase(name)) {
                        result.setPageIndex(Integer.parseInt(XmlTextReader.readText(parser, name, null)));
                    } else if ("hasmore".equalsIgnoreCase(name)) {
                        result.setHasMore(XmlTextReader.readText(parser, name, null));
                    } else if ("accountinfo".equalsIgnoreCase(name)) {
                        // Each accountinfo element appends one item, so repeated elements pile up
                        // in document order.
                        result.addItem(AccountInfo.parse(parser, name));
                    }
                    break;

                case XmlPullParser.END_TAG:
                    // Returning here stops reading at the closing result tag and leaves the parser
                    // positioned on it.
                    if ("result".equalsIgnoreCase(name)) {
                        return result;
                    }
                    break;
            }
            event = parser.next();
        }
        return result;
    }
    // end parse()
}

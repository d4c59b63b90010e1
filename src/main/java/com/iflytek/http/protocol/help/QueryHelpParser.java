/*
 * Fills a QueryHelp from the pull parser, starting at its current event: start tags taken by
 * readBaseField are left to it, and helpcontent is read as text into the result. Reading ends at
 * the closing result tag or the document's end.
 */
package com.iflytek.http.protocol.help;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads &lt;result&gt; with status, returncode, returndesc and &lt;helpcontent&gt;.
 */
public class QueryHelpParser extends BaseResultParser
{
    @Override
    public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        QueryHelp result = new QueryHelp();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                // This empty branch keeps a status tag from also being checked as helpcontent.
                if (readBaseField(parser, result))
                {
                    // status fields
                }
                else if ("helpcontent".equalsIgnoreCase(name))
                {
                    result.setHelpcontent(XmlTextReader.readText(parser, name, null));
                }
            }
            else if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name))
            {
                // Content after the closing result tag is not read.
                break;
            }
            eventType = parser.next();
        }
        return result;
    }
}

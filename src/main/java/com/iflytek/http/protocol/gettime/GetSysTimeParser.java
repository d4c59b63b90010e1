/*
 * Reads the server time from the pull parser into a GetSysTimeResult: each start tag goes first to
 * readBaseField, and systime is read only when that call returns false. The loop ends at the
 * closing result tag or the document's end.
 */
package com.iflytek.http.protocol.gettime;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads &lt;result&gt; with status, returncode, returndesc and systime.
 */
public class GetSysTimeParser extends BaseResultParser
{
    @Override
    public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetSysTimeResult result = new GetSysTimeResult();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String name = parser.getName();
            // Any other start tag is passed over without reading its text.
            if (eventType == XmlPullParser.START_TAG && !readBaseField(parser, result)
                    && "systime".equalsIgnoreCase(name))
            {
                result.setSysTime(XmlTextReader.readText(parser, name, null));
            }
            else if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name))
            {
                break;
            }
            eventType = parser.next();
        }
        return result;
    }
}

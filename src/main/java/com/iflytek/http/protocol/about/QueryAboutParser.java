/*
 * Reads the about-page reply from a pull parser into a QueryAbout. Each start tag is first offered
 * to readBaseField for the status fields, and only a tag it does not take is checked for
 * aboutcontent. The scan stops at the closing result tag or at the document end, so a reply
 * without aboutcontent leaves the text null.
 */
package com.iflytek.http.protocol.about;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads &lt;result&gt; with status, returncode, returndesc and aboutcontent.
 */
public class QueryAboutParser extends BaseResultParser
{
    @Override
    public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        QueryAbout result = new QueryAbout();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                if (readBaseField(parser, result))
                {
                    // status fields
                }
                else if ("aboutcontent".equalsIgnoreCase(name))
                {
                    result.setAboutcontent(XmlTextReader.readText(parser, name, null));
                }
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

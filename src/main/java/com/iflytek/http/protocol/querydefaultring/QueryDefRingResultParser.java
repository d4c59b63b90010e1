/*
 * Turns a default-ring reply into a QueryDefRingResult by walking pull-parser events from the
 * current position. Every start tag is first offered to readBaseField. Tags it does not take are
 * matched against the five ring fields, and each match is passed as text to its setter.
 */
package com.iflytek.http.protocol.querydefaultring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the user's default ring: &lt;result&gt; with status, returncode, returndesc, ringid,
 * ringname, audiourl, categoryname and createtime.
 */
public class QueryDefRingResultParser extends BaseResultParser
{
    @Override
    public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        QueryDefRingResult result = new QueryDefRingResult();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String name = parser.getName();
            // A start tag that readBaseField takes is not checked again, and because the event is
            // START_TAG the end-tag branch is skipped too. Unknown tags are ignored.
            if (eventType == XmlPullParser.START_TAG && !readBaseField(parser, result))
            {
                if ("ringid".equalsIgnoreCase(name))
                {
                    result.setRingId(XmlTextReader.readText(parser, name, null));
                }
                else if ("ringname".equalsIgnoreCase(name))
                {
                    result.setRingName(XmlTextReader.readText(parser, name, null));
                }
                else if ("audiourl".equalsIgnoreCase(name))
                {
                    result.setAudioUrl(XmlTextReader.readText(parser, name, null));
                }
                else if ("categoryname".equalsIgnoreCase(name))
                {
                    result.setCategoryName(XmlTextReader.readText(parser, name, null));
                }
                else if ("createtime".equalsIgnoreCase(name))
                {
                    result.setCreateTime(XmlTextReader.readText(parser, name, null));
                }
            }
            else if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name))
            {
                // The closing result tag ends reading; without it the loop runs until
                // END_DOCUMENT. A repeated field tag is handed to its setter again.
                break;
            }
            eventType = parser.next();
        }
        return result;
    }
}

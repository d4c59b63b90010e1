/*
 * Loops over pull-parser events from the current one. Each start tag goes first to readBaseField,
 * and otherwise the audiourl text is kept in a SetRingringResult. The loop stops at the closing
 * result tag or at the document's end and returns what it has read.
 */
package com.iflytek.http.protocol.setringringbyid;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlTextReader;
import com.iflytek.http.protocol.setringringbytext.SetRingringResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the ring set: &lt;result&gt; with status, returncode, returndesc and audiourl.
 */
public class SetRingringByIDParser extends BaseResultParser
{
    @Override
    public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SetRingringResult result = new SetRingringResult();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            // This is null for text events, so the name checks keep the literal first.
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                if (readBaseField(parser, result))
                {
                    // status fields
                }
                else if ("audiourl".equalsIgnoreCase(name))
                {
                    // Tags other than status fields and audiourl fall through and are skipped by
                    // next().
                    result.setAudioUrl(XmlTextReader.readText(parser, name, null));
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

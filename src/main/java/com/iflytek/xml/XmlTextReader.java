package com.iflytek.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the text of one element of a pull parser's stream.
 */
public final class XmlTextReader
{
    private XmlTextReader()
    {
    }

    /**
     * Reads the text of the element the parser stands on (its start tag named tag) up to the
     * matching end tag, where the parser is left. Text of nested elements is joined in. Returns
     * the trimmed text, or defValue when the element holds none.
     */
    public static String readText(XmlPullParser parser, String tag, String defValue)
            throws XmlPullParserException, IOException
    {
        StringBuilder text = new StringBuilder();
        int depth = 0;
        int eventType = parser.getEventType();
        if (eventType == XmlPullParser.START_TAG)
        {
            if (parser.isEmptyElementTag())
            {
                parser.next();
                return defValue;
            }
            eventType = parser.next();
        }
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                depth++;
            }
            else if (eventType == XmlPullParser.END_TAG)
            {
                if (depth == 0)
                {
                    // the end tag of the element read (named tag)
                    break;
                }
                depth--;
            }
            else if (eventType == XmlPullParser.TEXT || eventType == XmlPullParser.CDSECT)
            {
                String s = parser.getText();
                if (s != null)
                {
                    text.append(s);
                }
            }
            eventType = parser.next();
        }
        String value = text.toString().trim();
        return value.length() == 0 ? defValue : value;
    }

    public static String readText(XmlPullParser parser, String tag)
            throws XmlPullParserException, IOException
    {
        return readText(parser, tag, null);
    }
}

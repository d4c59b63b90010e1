package com.iflytek.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Helpers for the parsers of the server's XML replies.
 */
public final class XmlResourceParserHelper
{
    private XmlResourceParserHelper()
    {
    }

    /**
     * The text of the element whose start tag the parser stands on, read up to its end tag
     * (where the parser is left); an element without text gives "".
     */
    public static String getTextValue(XmlPullParser parser, String tag)
            throws XmlPullParserException, IOException
    {
        return XmlTextReader.readText(parser, tag, "");
    }

    /** The text of the current element, read up to its own end tag. */
    public static String getTextValue(XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
        return XmlTextReader.readText(parser, parser.getName(), "");
    }
}

package com.iflytek.http.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parser of the server's XML replies (&lt;result&gt;&lt;status/&gt;&lt;returncode/&gt;...). A
 * subclass reads its result in parse(XmlPullParser) (or in one of its other names,
 * parseResult/parseXml); this class itself reads the status fields only. ResultParser is the
 * same parser under the name the larger version's requests use.
 */
public class BaseResultParser implements ResponseParser
{
    private boolean mInAlias = false;

    @Override
    public BaseResult parse(ByteArrayOutputStream os) throws XmlPullParserException, IOException
    {
        if (os == null)
        {
            return null;
        }
        return parse(new ByteArrayInputStream(os.toByteArray()));
    }

    public BaseResult parse(InputStream in) throws XmlPullParserException, IOException
    {
        if (in == null)
        {
            return null;
        }
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, "utf-8");
        return parse(parser);
    }

    /** Reads the result from the parser, standing at the start of the document. */
    protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        if (mInAlias)
        {
            return null;
        }
        mInAlias = true;
        try
        {
            BaseResult result = parseResult(parser);
            if (result == null)
            {
                result = parseXml(parser);
            }
            if (result == null)
            {
                result = parseBaseResult(parser);
            }
            return result;
        }
        finally
        {
            mInAlias = false;
        }
    }

    /** Another name of parse(XmlPullParser). */
    protected BaseResult parseResult(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return parse(parser);
    }

    /** Another name of parse(XmlPullParser). */
    protected BaseResult parseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return parse(parser);
    }

    /** Reads a reply of the status fields only, up to the end of its result element. */
    protected static BaseResult parseBaseResult(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        BaseResult result = new BaseResult();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                readBaseField(parser, result);
            }
            else if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(parser.getName()))
            {
                break;
            }
            eventType = parser.next();
        }
        return result;
    }

    /**
     * Reads the common status fields of a reply into result when the parser stands on one of
     * their start tags; returns whether it did.
     */
    protected static boolean readBaseField(XmlPullParser parser, BaseResult result)
            throws XmlPullParserException, IOException
    {
        String tag = parser.getName();
        if ("status".equalsIgnoreCase(tag))
        {
            result.setStatus(com.iflytek.xml.XmlTextReader.readText(parser, tag, null));
            return true;
        }
        if ("returncode".equalsIgnoreCase(tag))
        {
            result.setReturnCode(com.iflytek.xml.XmlTextReader.readText(parser, tag, null));
            return true;
        }
        if ("returndesc".equalsIgnoreCase(tag))
        {
            result.setReturnDesc(com.iflytek.xml.XmlTextReader.readText(parser, tag, null));
            return true;
        }
        return false;
    }
}

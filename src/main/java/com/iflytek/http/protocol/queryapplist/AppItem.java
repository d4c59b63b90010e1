/*
 * Holds one app entry and reads it from an XmlPullParser. parse starts at the parser's current
 * event and copies the text of the appid, appname, appdesc, appicon and linkurl child tags,
 * matched case-insensitively, into the public fields. It returns when it meets the end tag named
 * by rootTag, or when the document ends.
 */
package com.iflytek.http.protocol.queryapplist;

import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppItem implements Serializable
{

	private static final long serialVersionUID = 1L;

    public String mAppId;

    public String mAppName;

    public String mAppDesc;

    public String mAppIcon;

    public String mLinkUrl;
    /**
     * The end-tag test calls equalsIgnoreCase on rootTag, so rootTag must not be null.
     * QueryAppListParser passes the opening tag's own name, so the first START_TAG event, the app
     * tag itself, matches no field and is skipped.
     */
    public static final AppItem parse(XmlPullParser parser, String rootTag) throws XmlPullParserException, IOException
    {
        AppItem item = new AppItem();
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT)
        {
            String tag = parser.getName();
            // For a null tag, continue jumps to the false loop condition and leaves the block just
            // as break does, and the outer loop then advances the parser.
            do
            {
                if (null == tag)
                {
                    continue;
                }
                if (XmlPullParser.START_TAG == event)
                {
                    if ("appid".equalsIgnoreCase(tag))
                    {
                        item.mAppId = XmlTextReader.readText(parser, tag, null);
                        break;
                    }
                    if ("appname".equalsIgnoreCase(tag))
                    {
                        item.mAppName = XmlTextReader.readText(parser, tag, null);
                        break;
                    }
                    if ("appdesc".equalsIgnoreCase(tag))
                    {
                        item.mAppDesc = XmlTextReader.readText(parser, tag, null);
                        break;
                    }
                    if ("appicon".equalsIgnoreCase(tag))
                    {
                        item.mAppIcon = XmlTextReader.readText(parser, tag, null);
                        break;
                    }
                    if ("linkurl".equalsIgnoreCase(tag))
                    {
                        item.mLinkUrl = XmlTextReader.readText(parser, tag, null);
                        break;
                    }
                }
                else if (XmlPullParser.END_TAG == event && rootTag.equalsIgnoreCase(tag))
                {
                    return item;
                }
            } while (false);
            event = parser.next();
        }
        return item;
    }
}

package com.iflytek.http.protocol.querydymlist;

import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A system note on a news item: its text and the account it names (e.g. who recommended the
 * work). Read from &lt;sysnote&gt;&lt;content/&gt;&lt;accountinfo&gt;...&lt;/accountinfo&gt;
 * &lt;/sysnote&gt;.
 */
public class Sysnote implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String mContent;
    private AccountInfo mAuthorInfo;

    public AccountInfo getAuthorInfo()
    {
        return mAuthorInfo;
    }

    public void setAuthorInfo(AccountInfo info)
    {
        mAuthorInfo = info;
    }

    /** Reads the sysnote element the parser stands on, up to its end tag. */
    public static Sysnote parse(XmlPullParser parser, String tag) throws XmlPullParserException, IOException
    {
        Sysnote note = new Sysnote();
        int eventType = parser.next();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                if ("content".equalsIgnoreCase(name))
                {
                    note.mContent = XmlTextReader.readText(parser, name, null);
                }
                else if ("accountinfo".equalsIgnoreCase(name))
                {
                    note.mAuthorInfo = AccountInfo.parse(parser, name);
                }
            }
            else if (eventType == XmlPullParser.END_TAG && name != null && name.equalsIgnoreCase(tag))
            {
                break;
            }
            eventType = parser.next();
        }
        return note;
    }
}

/*
 * Writes single text elements of the saved config and reads a config document back into a
 * ConfigInfo. parseConfig walks the pull parser one event at a time. At each start tag it compares
 * the name, ignoring case, against the known config tags and stores the element's text through
 * XmlTextReader.readText. The nested userbussnessinfo and accountinfo elements are handed to their
 * own parse methods.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes and reads the client's saved config (the &lt;config&gt; document ConfigInfo.toXML
 * writes).
 */
public final class XmlHelper
{
    private XmlHelper()
    {
    }

    /** Writes &lt;tag&gt;value&lt;/tag&gt;; nothing when value is null. */
    public static void writeElement(XmlSerializer serializer, String value, String tag)
            throws IllegalArgumentException, IllegalStateException, IOException
    {
        // Skipping null keeps an unset field out of the document, and parseConfig then leaves that
        // field unset when it reads the document back.
        if (value == null)
        {
            return;
        }
        serializer.startTag("", tag);
        serializer.text(value);
        serializer.endTag("", tag);
    }

    /** Reads a saved config; the fields its document lacks stay unset. */
    public static ConfigInfo parseConfig(InputStream in) throws XmlPullParserException, IOException
    {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        // The stream is read with UTF-8 as its encoding rather than one detected by the parser.
        parser.setInput(in, "utf-8");
        ConfigInfo config = new ConfigInfo();
        int eventType = parser.getEventType();
        // Unknown tags, including the config root, match no branch and the loop moves to the next
        // event, so their child elements are still visited.
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                String tag = parser.getName();
                // A tag met twice is read twice, and its setter is called again with the later
                // text.
                if ("status".equalsIgnoreCase(tag))
                {
                    config.setStatus(XmlTextReader.readText(parser, tag, null));
                }
                else if ("baseurl".equalsIgnoreCase(tag))
                {
                    config.setBaseUrl(XmlTextReader.readText(parser, tag, null));
                }
                else if ("needupdate".equalsIgnoreCase(tag))
                {
                    config.setNeedupdate(XmlTextReader.readText(parser, tag, null));
                }
                else if ("updateversion".equalsIgnoreCase(tag))
                {
                    config.setUpdateVersion(XmlTextReader.readText(parser, tag, null));
                }
                else if ("caller".equalsIgnoreCase(tag))
                {
                    config.setCaller(XmlTextReader.readText(parser, tag, null));
                }
                else if ("uid".equalsIgnoreCase(tag))
                {
                    config.setUid(XmlTextReader.readText(parser, tag, null));
                }
                else if ("sid".equalsIgnoreCase(tag))
                {
                    config.setSid(XmlTextReader.readText(parser, tag, null));
                }
                else if ("downloadurl".equalsIgnoreCase(tag))
                {
                    config.setDownloadUrl(XmlTextReader.readText(parser, tag, null));
                }
                else if ("updateinfo".equalsIgnoreCase(tag))
                {
                    config.setUpdateInfo(XmlTextReader.readText(parser, tag, null));
                }
                else if ("pushinfostarttime".equalsIgnoreCase(tag))
                {
                    config.setPushInfoStartTime(XmlTextReader.readText(parser, tag, null));
                }
                else if ("pushinfoendtime".equalsIgnoreCase(tag))
                {
                    config.setPushInfoEndTime(XmlTextReader.readText(parser, tag, null));
                }
                else if ("pushinfointerval".equalsIgnoreCase(tag))
                {
                    config.setPushInfoInterval(XmlTextReader.readText(parser, tag, null));
                }
                else if ("autologin".equalsIgnoreCase(tag))
                {
                    // Only the exact text "1" turns auto-login on, so <autologin>1</autologin>
                    // gives true while "0", "true", an empty element or a null read all give
                    // false.
                    config.setAutoLogin("1".equals(XmlTextReader.readText(parser, tag, null)));
                }
                else if ("loginstatus".equalsIgnoreCase(tag))
                {
                    config.setLoginStatus(XmlTextReader.readText(parser, tag, null));
                }
                else if ("loginpwd".equalsIgnoreCase(tag))
                {
                    config.setLoginPwd(XmlTextReader.readText(parser, tag, null));
                }
                else if ("userbussnessinfo".equalsIgnoreCase(tag))
                {
                    // UserBussnessInfo.parse is handed the parser while it sits on this start tag
                    // and reads the nested element itself.
                    config.setUserBussnessInfo(UserBussnessInfo.parse(parser));
                }
                else if ("accountinfo".equalsIgnoreCase(tag))
                {
                    // AccountInfo.parse also gets the tag name as it is spelled in the document,
                    // since the match here ignores case.
                    config.setAccountInfo(AccountInfo.parse(parser, tag));
                }
            }
            // Advancing at the end of every pass moves the loop past tags that matched nothing.
            eventType = parser.next();
        }
        return config;
    }
}

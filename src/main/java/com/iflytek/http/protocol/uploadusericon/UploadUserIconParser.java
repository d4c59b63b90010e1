/*
 * Walks an XML pull stream of an upload-user-icon response and collects its fields into one
 * UploadUserIconResult. parse starts at the parser's current event and advances with next(). On
 * each start tag it matches the tag name and hands the parser to a reader that fills one field:
 * XmlTextReader.readText, UserInfo.parseUserInfo or AccountInfo.parse. Parsing ends at the closing
 * result tag or at the end of the document, and the result is returned either way, filled as far
 * as the stream went.
 */
package com.iflytek.http.protocol.uploadusericon;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.loadconfig.UserInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class UploadUserIconParser extends ResultParser
{
    @Override
    public final BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        int eventType = parser.getEventType();
        String currentTag;
        UploadUserIconResult uploadResult = new UploadUserIconResult();
        // Tags not listed below are skipped, so unknown elements leave the result unchanged, and a
        // missing element leaves its field at the result's default.
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            // getName gives null for text events, and each check below calls equals on a literal,
            // so a null name simply matches nothing.
            currentTag = parser.getName();
            switch (eventType)
            {
                case XmlPullParser.START_TAG:
                    if ("status".equals(currentTag))
                    {
                        uploadResult.setStatus(XmlTextReader.readText(parser, "status", null));
                    }
                    else if ("returncode".equals(currentTag))
                    {
                        uploadResult.setReturnCode(XmlTextReader.readText(parser, "returncode", null));
                    }
                    else if ("returndesc".equals(currentTag))
                    {
                        uploadResult.setReturnDesc(XmlTextReader.readText(parser, "returndesc", null));
                    }
                    else if ("userinfo".equalsIgnoreCase(currentTag))
                    {
                        uploadResult.setUserInfo(UserInfo.parseUserInfo(parser));
                    }
                    else if ("accountinfo".equalsIgnoreCase(currentTag))
                    {
                        uploadResult.setAccountInfo(AccountInfo.parse(parser, currentTag));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Returning here stops reading at the closing result element and leaves any
                    // later content in the stream unread.
                    if ("result".equalsIgnoreCase(currentTag))
                    {
                        return uploadResult;
                    }
                default:
                    break;
            }
            eventType = parser.next();
        }
        return uploadResult;
    }
}

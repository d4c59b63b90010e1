/*
 * Walks a login response with a pull parser and fills a LoginResult with the status, return code
 * and description, user business info, account info and coin count. Each start tag is matched by
 * name. Its content goes either to XmlResourceParserHelper or to the parse methods of
 * UserBussnessInfo and AccountInfo. The loop stops at the closing result tag or at the end of the
 * document.
 */
package com.iflytek.http.protocol.login;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginResultParser extends BaseResultParser
{
    public LoginResultParser()
    {
    }

    @Override
    protected BaseResult parse(XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
        LoginResult result = new LoginResult();
        int eventType = parser.getEventType();
        String strTagName;
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            // strTagName holds the tag name here but is reused below for text values. That is
            // harmless because the END_TAG check only runs on end-tag events, where it still holds
            // the name.
            strTagName = parser.getName();
            switch (eventType)
            {
                case XmlPullParser.START_TAG:
                    if ("status".equals(strTagName))
                    {
                        strTagName = XmlResourceParserHelper.getTextValue(parser, "status");
                        result.setStatus(strTagName);
                    }
                    else if ("returncode".equals(strTagName))
                    {
                        strTagName = XmlResourceParserHelper.getTextValue(parser, "returncode");
                        result.setReturnCode(strTagName);
                    }
                    else if ("returndesc".equals(strTagName))
                    {
                        strTagName = XmlResourceParserHelper.getTextValue(parser, "returndesc");
                        result.setReturnDesc(strTagName);
                    }
                    else if ("userinfo".equalsIgnoreCase(strTagName))
                    {
                        UserBussnessInfo ubi = UserBussnessInfo.parse(parser);
                        result.setUserBussnessInfo(ubi);
                    }
                    else if ("accountinfo".equalsIgnoreCase(strTagName))
                    {
                        AccountInfo accountInfo = AccountInfo.parse(parser, strTagName);
                        result.setAccountInfo(accountInfo);
                    }
                    else if ("coin".equalsIgnoreCase(strTagName))
                    {
                        strTagName = XmlResourceParserHelper.getTextValue(parser, "coin");
                        try
                        {
                            // Surrounding whitespace is trimmed first; text that is still not an
                            // integer, such as 12a, sets the coin count to 0.
                            result.mCoin = Integer.parseInt(strTagName.trim());
                        }
                        catch (NumberFormatException e)
                        {
                            result.mCoin = 0;
                        }
                    }
                    break;
            }
            switch (eventType)
            {
                case XmlPullParser.END_TAG:
                    // Returning on the closing result tag leaves any later content unread.
                    if ("result".equalsIgnoreCase(strTagName))
                    {
                        return result;
                    }
                    break;
            }
            eventType = parser.next();
        }
        return result;
    }
}

/*
 * Reads a main-page response with a pull parser. It fills a QueryMainPageResult with the status
 * fields, account info and several integer counters. The loop starts at the parser's current event
 * and advances one event per pass. It stops at the end of the document or at a closing result tag,
 * whichever comes first. Tags it does not know are skipped.
 */
package com.iflytek.http.protocol.querymainpage;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryMainPageParser extends BaseResultParser
{

    @Override
    protected BaseResult parse(XmlPullParser pullParser)
            throws XmlPullParserException, IOException
    {
        QueryMainPageResult result = new QueryMainPageResult();
        String name = null;
        int event = pullParser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT)
        {
            // getName is null for text and document events. Only START_TAG and END_TAG use the
            // name, so this is harmless.
            name = pullParser.getName();
            switch (event)
            {
                case XmlPullParser.START_TAG:
                    // status and returndesc must match exactly, while every other tag here is
                    // matched ignoring case.
                    if ("status".equals(name))
                    {
                        result.setStatus(XmlResourceParserHelper.getTextValue(
                                pullParser, name));
                    } else if ("returndesc".equals(name))
                    {
                        result.setReturnDesc(XmlResourceParserHelper.getTextValue(
                                pullParser, name));
                    } else if ("returncode".equalsIgnoreCase(name))
                    {
                        result.setReturnCode(XmlResourceParserHelper.getTextValue(
                                pullParser, name));
                    } 
                    else if ("accountinfo".equalsIgnoreCase(name))
                    {
                        // AccountInfo.parse reads the subtree of this tag from the same parser.
                        result.mAccountInfo = AccountInfo.parse(pullParser, name);
                    }
                    else if ("like".equalsIgnoreCase(name))
                    {
                        // A missing or non-numeric value makes Integer.parseInt throw
                        // NumberFormatException. That exception is unchecked, so it escapes past
                        // the declared exceptions. The same holds for every counter below.
                        result.mLike = Integer.parseInt(XmlResourceParserHelper
                                .getTextValue(pullParser, name));
                    }
                    else if ("make".equalsIgnoreCase(name))
                    {
                        result.mMake = Integer.parseInt(XmlResourceParserHelper
                                .getTextValue(pullParser, name));
                    }
                    else if ("checkpass".equalsIgnoreCase(name))
                    {
                        result.mCheckPass = Integer.parseInt(XmlResourceParserHelper
                                .getTextValue(pullParser, name));
                    }
                    else if ("checking".equalsIgnoreCase(name))
                    {
                        result.mChecking = Integer.parseInt(XmlResourceParserHelper
                                .getTextValue(pullParser, name));
                    }
                    else if ("reject".equalsIgnoreCase(name))
                    {
                        result.mReject = Integer.parseInt(XmlResourceParserHelper
                                .getTextValue(pullParser, name));
                    }
                    else if ("myenjoycount".equalsIgnoreCase(name))
                    {
                        result.mMyEnjoyUserCount = Integer.parseInt(XmlResourceParserHelper
                                .getTextValue(pullParser, name));
                    }
                    else if ("enjoymecount".equalsIgnoreCase(name))
                    {
                        result.mEnjoyMeCount = Integer.parseInt(XmlResourceParserHelper
                                .getTextValue(pullParser, name));
                    }
                    break;
            }

            // This check runs after the switch, so it sees the event that was just handled. The
            // closing result tag ends parsing before anything after it is read.
            if (XmlPullParser.END_TAG == event
                    && "result".equalsIgnoreCase(name))
            {
                break;
            }

            // The parser is advanced only at the end of each pass, after the checks.
            event = pullParser.next();
        }

        return result;
    }

}

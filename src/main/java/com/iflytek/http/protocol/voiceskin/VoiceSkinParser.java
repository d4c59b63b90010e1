/*
 * Turns an XML page of voice skins into a VoiceSkinListResult. One pass over the pull events uses
 * item to track whether the parser is inside a skin element. Child tags of a skin fill that skin.
 * Other tags go either to the shared status fields or to the paging fields. A skin is added only
 * when its closing tag is reached, and reading stops at the closing result tag.
 */
package com.iflytek.http.protocol.voiceskin;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a page of voice skins: &lt;result&gt; with status, returncode, returndesc, paging (pgid,
 * pgcount, total, pgsize, page) and &lt;skin&gt; elements (id, name, picurl, ringname, smsname,
 * alarmname).
 */
public class VoiceSkinParser extends BaseResultParser
{
    @Override
    public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        VoiceSkinListResult result = new VoiceSkinListResult();
        // The skin being read. It is null outside a skin element, and that decides which branch a
        // tag goes to.
        VoiceSkinListResult.VoiceSkinItem item = null;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                if ("skin".equalsIgnoreCase(name))
                {
                    // Opening a new skin starts a fresh item, so a skin that was never closed is
                    // dropped.
                    item = new VoiceSkinListResult.VoiceSkinItem();
                }
                else if (item != null)
                {
                    // Inside a skin, every child tag is read as text. Tags other than the six
                    // known ones are read and then ignored.
                    String value = XmlTextReader.readText(parser, name, null);
                    if ("id".equalsIgnoreCase(name))
                    {
                        item.mId = value;
                    }
                    else if ("name".equalsIgnoreCase(name))
                    {
                        item.mSkinName = value;
                    }
                    else if ("picurl".equalsIgnoreCase(name))
                    {
                        item.mPicUrl = value;
                    }
                    else if ("ringname".equalsIgnoreCase(name))
                    {
                        item.mRingName = value;
                    }
                    else if ("smsname".equalsIgnoreCase(name))
                    {
                        item.mSmsName = value;
                    }
                    else if ("alarmname".equalsIgnoreCase(name))
                    {
                        item.mAlarmName = value;
                    }
                }
                else if (!"result".equalsIgnoreCase(name) && !readBaseField(parser, result))
                {
                    String value = XmlTextReader.readText(parser, name, null);
                    if ("pgid".equalsIgnoreCase(name))
                    {
                        result.setPageId(value);
                    }
                    else if ("pgcount".equalsIgnoreCase(name))
                    {
                        result.setPageCount(value);
                    }
                    else if ("total".equalsIgnoreCase(name))
                    {
                        result.setTotal(value);
                    }
                    else if ("pgsize".equalsIgnoreCase(name))
                    {
                        result.setPageSize(value);
                    }
                    else if ("page".equalsIgnoreCase(name))
                    {
                        result.setPageIndex(value);
                    }
                }
            }
            else if (eventType == XmlPullParser.END_TAG)
            {
                // The finished skin goes into the list here, so a skin still open at the end of
                // the document never appears. For example, result with status 0 and skin with id 7
                // gives one item with id "7".
                if ("skin".equalsIgnoreCase(name) && item != null)
                {
                    result.addItem(item);
                    item = null;
                }
                else if ("result".equalsIgnoreCase(name))
                {
                    // The closing result tag ends parsing even if more events follow.
                    break;
                }
            }
            eventType = parser.next();
        }
        return result;
    }
}

/*
 * Reads a background-music list reply into a QueryBGMusicListResult. parse walks top-level events
 * and hands each start tag first to readBaseField. It takes total as an int through toInt and
 * passes each bgmusic element to parseItem, which fills one BgMusicItem from its children. Both
 * methods advance the same parser, so parseItem returns positioned on the item's end tag and parse
 * moves on from there.
 */
package com.iflytek.http.protocol.querybgmusiclist;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads &lt;result&gt; with status, returncode, returndesc, total and &lt;bgmusic&gt; elements (name, audiourl, audiourl2).
 */
public class QueryBGMusicListResultParser extends BaseResultParser
{
    @Override
    public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        QueryBGMusicListResult result = new QueryBGMusicListResult();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                if (readBaseField(parser, result))
                {
                    // status fields
                }
                else if ("total".equalsIgnoreCase(name))
                {
                    // A missing or non-numeric total becomes 0 instead of raising an exception.
                    result.setTotal(toInt(XmlTextReader.readText(parser, name, null)));
                }
                else if ("bgmusic".equalsIgnoreCase(name))
                {
                    result.addItem(parseItem(parser, name));
                }
            }
            else if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name))
            {
                break;
            }
            eventType = parser.next();
        }
        return result;
    }

    private static QueryBGMusicListResult.BgMusicItem parseItem(XmlPullParser parser, String tag)
            throws XmlPullParserException, IOException
    {
        QueryBGMusicListResult.BgMusicItem item = new QueryBGMusicListResult.BgMusicItem();
        // next() steps past the item's own start tag before the loop; the loop then ends at the
        // first end tag carrying that same name.
        int eventType = parser.next();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                // readText runs for every child start tag before its name is matched, so unknown
                // children are read and dropped, and a repeated child overwrites the earlier
                // value.
                String value = XmlTextReader.readText(parser, name, null);
                if ("name".equalsIgnoreCase(name))
                {
                    item.mName = value;
                }
                else if ("audiourl".equalsIgnoreCase(name))
                {
                    item.mAudioUrl = value;
                }
                else if ("audiourl2".equalsIgnoreCase(name))
                {
                    item.mAudioUrl2 = value;
                }
            }
            else if (eventType == XmlPullParser.END_TAG && tag.equalsIgnoreCase(name))
            {
                break;
            }
            eventType = parser.next();
        }
        return item;
    }

    /**
     * Null gives 0, and surrounding spaces are trimmed. Text that is not a plain int gives 0: " 12
     * " gives 12, and "abc" gives 0.
     */
    static int toInt(String s)
    {
        try
        {
            return s == null ? 0 : Integer.parseInt(s.trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }
}

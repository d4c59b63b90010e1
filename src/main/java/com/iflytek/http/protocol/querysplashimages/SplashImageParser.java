/*
 * Turns the splash reply into a QuerySplashImagesResult in two layers. The stream overload lets
 * the base class parse, then stores the stream's bytes, decoded as UTF-8, on the result. The
 * pull-parser overload walks the events once. An "image" start tag opens a SplashImageItem, and
 * child tags fill its fields while it is open. Tags outside an image go to readBaseField, the
 * image end tag adds the item, and the result end tag stops reading.
 */
package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the splash pictures (and keeps the reply's text): &lt;result&gt; with status, returncode, returndesc and &lt;image&gt;
 * elements (id, imgurl, linkurl, starttime, endtime).
 */
public class SplashImageParser extends BaseResultParser
{
    /** Keeps the reply's text on the result, to be cached as it came. */
    @Override
    public BaseResult parse(ByteArrayOutputStream os) throws XmlPullParserException, IOException
    {
        // The instanceof check also rejects a null result, so the text is attached only to a
        // splash result.
        BaseResult result = super.parse(os);
        if (result instanceof QuerySplashImagesResult && os != null)
        {
            ((QuerySplashImagesResult) result).setXML(os.toString("utf-8"));
        }
        return result;
    }

    @Override
    public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        QuerySplashImagesResult result = new QuerySplashImagesResult();
        SplashImageItem item = null;
        // Begins with the current event, so a parser already standing on a tag has that tag
        // processed.
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                if ("image".equalsIgnoreCase(name))
                {
                    item = new SplashImageItem();
                }
                else if (item != null)
                {
                    // All five fields stay raw text: SplashImageItem parses the times later, and
                    // values under unknown child names are read and dropped.
                    String value = XmlTextReader.readText(parser, name, null);
                    if ("id".equalsIgnoreCase(name))
                    {
                        item.mId = value;
                    }
                    else if ("imgurl".equalsIgnoreCase(name))
                    {
                        item.mImgUrl = value;
                    }
                    else if ("linkurl".equalsIgnoreCase(name))
                    {
                        item.mLinkUrl = value;
                    }
                    else if ("starttime".equalsIgnoreCase(name))
                    {
                        item.mStartTime = value;
                    }
                    else if ("endtime".equalsIgnoreCase(name))
                    {
                        item.mEndTime = value;
                    }
                }
                else
                {
                    readBaseField(parser, result);
                }
            }
            else if (eventType == XmlPullParser.END_TAG)
            {
                // Items are added even when incomplete; deciding whether an item can be shown is
                // left to SplashImageItem.isValid.
                if ("image".equalsIgnoreCase(name) && item != null)
                {
                    result.addItem(item);
                    item = null;
                }
                else if ("result".equalsIgnoreCase(name))
                {
                    break;
                }
            }
            eventType = parser.next();
        }
        return result;
    }
}

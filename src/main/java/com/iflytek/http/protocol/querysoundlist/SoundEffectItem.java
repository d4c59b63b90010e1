/*
 * Holds one sound effect and builds it from a sound element in an XML pull stream. parse reads the
 * id, name, both audio URLs, picture URL and total, and returns once the element's end tag is
 * reached. mBitmap is not set by parse.
 */
package com.iflytek.http.protocol.querysoundlist;

import android.graphics.Bitmap;

import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 音效实体
 */
public class SoundEffectItem implements Serializable
{
    public String mId;
    
    public String mName;
    
    public String mAudioUrl;
    
    /**
     * Filled from the audiourl2 tag; names are compared whole, so that tag never matches the
     * audiourl branch.
     */
    public String mAudioUrl2;
    
    public String mPicUrl;
    
    public int mTotal;

    /** 图片 */
    public Bitmap mBitmap;
    
    /**
     * Reads from the parser's current event, so the caller passes the parser positioned at the
     * sound element along with its tag name, which must be non-null. Unknown child tags are
     * ignored, and fields whose tags are missing keep their defaults: null for strings and 0 for
     * mTotal.
     */
    public static final SoundEffectItem parse(XmlPullParser parser, String tag) throws XmlPullParserException, IOException
    {
        int eventType = parser.getEventType();
        SoundEffectItem sound = new SoundEffectItem();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String itemName = parser.getName();
            // Events without a name, such as text, are skipped.
            if (itemName != null)
            {
                if (eventType == XmlPullParser.START_TAG)
                {
                    if ("id".equalsIgnoreCase(itemName))
                    {
                        sound.mId = XmlTextReader.readText(parser, itemName, null);
                    }
                    else if ("name".equalsIgnoreCase(itemName))
                    {
                        sound.mName = XmlTextReader.readText(parser, itemName, null);
                    }
                    else if ("audiourl".equalsIgnoreCase(itemName))
                    {
                        sound.mAudioUrl = XmlTextReader.readText(parser, itemName, null);
                    }
                    else if ("picurl".equalsIgnoreCase(itemName))
                    {
                        sound.mPicUrl = XmlTextReader.readText(parser, itemName, null);
                    }
                    else if ("total".equalsIgnoreCase(itemName))
                    {
                        // Empty or non-numeric text leaves the total at 0.
                        String total = XmlTextReader.readText(parser, itemName, null);
                        try
                        {
                            sound.mTotal = Integer.parseInt(total);
                        }
                        catch (NumberFormatException e)
                        {
                            sound.mTotal = 0;
                        }
                    }
                    else if ("audiourl2".equalsIgnoreCase(itemName))
                    {
                        sound.mAudioUrl2 = XmlTextReader.readText(parser, itemName, null);
                    }
                }
                else if (eventType == XmlPullParser.END_TAG)
                {
                    // The end tag matching the given name ends parsing, and the parser is left on
                    // that end tag.
                    if (tag.equalsIgnoreCase(itemName))
                    {
                        break;
                    }
                }
            }
            
            eventType = parser.next();
        }
        
        return sound;
    }
    
}

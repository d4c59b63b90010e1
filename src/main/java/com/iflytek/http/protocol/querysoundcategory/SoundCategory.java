/*
 * Reads one sound-effect category from an XML pull parser into a serializable entity that holds
 * its id, title, icon URL and effect count.
 */
package com.iflytek.http.protocol.querysoundcategory;

import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 音效分类实体
 */
public class SoundCategory implements Serializable
{
    
    private static final long serialVersionUID = 1;
    
    /** 分类的ID */
    public String mId;

    /** 分类标题 */
    public String mTitle;

    /** 图标地址 */
    public String mPicUrl;

    /** 分类下面的音效数量 */
    public int mTotal;
    
    /**
     * The caller must position the parser inside the category element and pass its tag name, which
     * must be non-null; the loop reads from the current event and stops at the matching end tag or
     * at the end of the document.
     */
    public static final SoundCategory parse(XmlPullParser parser, String tag) throws XmlPullParserException, IOException
    {
        int eventType = parser.getEventType();
        SoundCategory category = new SoundCategory();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String itemName = parser.getName();
            // Text and other events with no name are skipped; child names are matched ignoring
            // case, and unknown ones are ignored.
            if (itemName != null)
            {
                if (eventType == XmlPullParser.START_TAG)
                {
                    if ("id".equalsIgnoreCase(itemName))
                    {
                        category.mId = XmlTextReader.readText(parser, itemName, null);
                    }
                    else if ("title".equalsIgnoreCase(itemName))
                    {
                        category.mTitle = XmlTextReader.readText(parser, itemName, null);
                    }
                    else if ("picurl".equalsIgnoreCase(itemName))
                    {
                        category.mPicUrl = XmlTextReader.readText(parser, itemName, null);
                    }
                    else if ("total".equalsIgnoreCase(itemName))
                    {
                        // Non-numeric text makes Integer.parseInt throw NumberFormatException,
                        // which leaves this method and reaches the caller.
                        category.mTotal = Integer.parseInt(XmlTextReader.readText(parser, itemName, null));
                    }
                }
                else if (eventType == XmlPullParser.END_TAG)
                {
                    if (tag.equalsIgnoreCase(itemName))
                    {
                        break;
                    }
                }
            }
            
            eventType = parser.next();
        }
        
        return category;
    }
}

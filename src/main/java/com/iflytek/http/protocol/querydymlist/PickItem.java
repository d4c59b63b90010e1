/*
 * Holds a theme id and name and an edit id and name read from XML. parse walks events from the
 * parser's current position, fills each field from the start tag of the same name (ignoring case)
 * and skips any other tag. It stops on the end tag named by tag or at the end of the document, and
 * any field whose tag is missing stays null.
 */
package com.iflytek.http.protocol.querydymlist;

import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PickItem implements Serializable
{
    // 构造函数
    public PickItem()
    {
    }
    
    public String mThemeId; //themeid
    public String mThemeName; //themename
    public String mEditId; //editid
    public String mEditName; //editname
    
    private static final long serialVersionUID = 1L;
    
    /**
     * The parser is left on the closing tag, so a calling loop's next() moves past it; a repeated
     * tag overwrites the earlier value.
     */
    public static final PickItem parse(XmlPullParser parser, String tag) throws XmlPullParserException,
            IOException
    {
        PickItem item = new PickItem();
        String ln;
        
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            ln = parser.getName();
            
            if (ln != null)
            {
                if (eventType == XmlPullParser.START_TAG)
                {
                    if ("themeid".equalsIgnoreCase(ln))
                    {
                        item.mThemeId = XmlTextReader.readText(parser, ln, null);
                    }
                    else if ("themename".equalsIgnoreCase(ln))
                    {
                        item.mThemeName = XmlTextReader.readText(parser, ln, null);
                    }
                    else if ("editid".equalsIgnoreCase(ln))
                    {
                        item.mEditId = XmlTextReader.readText(parser, ln, null);
                    }
                    else if ("editname".equalsIgnoreCase(ln))
                    {
                        item.mEditName = XmlTextReader.readText(parser, ln, null);
                    }
                }
                else if (eventType == XmlPullParser.END_TAG && tag.equalsIgnoreCase(ln))
                {
                    break;
                }
            }
            
            eventType = parser.next();
        }
        
        return item;
    }
}

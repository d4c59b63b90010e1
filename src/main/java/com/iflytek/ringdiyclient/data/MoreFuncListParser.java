/*
 * Builds a list of MoreFuncListItem from a compiled XML resource by walking pull-parser events.
 * Each item start tag opens a new row, and id, title, type and check tags fill in the row opened
 * most recently. The loop stops at the end of func_list or at the end of the document, and the
 * resource parser is closed in every case, including when an exception is thrown.
 */
package com.iflytek.ringdiyclient.data;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 设置界面列表解析 <br>
 * 
 * 
 */
public class MoreFuncListParser
{
    public static List<MoreFuncListItem> parse(int xmlId, Context c)
            throws XmlPullParserException, IOException
    {
        // Rows are appended in document order, which sets the order of the list.
        List<MoreFuncListItem> list = new ArrayList<MoreFuncListItem>();
        // Child tags write into this reference, so in the resource they must come after an item
        // start tag.
        MoreFuncListItem item = null;

        XmlResourceParser parser = c.getResources().getXml(xmlId);
        try
        {
        int evtType = parser.getEventType();
        String tagName = null;

        while (evtType != XmlPullParser.END_DOCUMENT)
        {
            // getName gives null for text events; equalsIgnoreCase(null) returns false, so those
            // events match no branch.
            tagName = parser.getName();

            if (evtType == XmlPullParser.START_TAG)
            {
                // Tag names are compared without regard to case, so <Item> matches as well.
                if ("item".equalsIgnoreCase(tagName))
                {
                    item = new MoreFuncListItem();
                    list.add(item);
                }
                else if ("id".equalsIgnoreCase(tagName))
                {
                    item.setId(XmlResourceParserHelper.getTextValue(parser,
                            tagName));
                }
                else if ("title".equalsIgnoreCase(tagName))
                {
                    item.setTitle(XmlResourceParserHelper.getTextValue(parser,
                            tagName));
                }
                else if ("type".equalsIgnoreCase(tagName))
                {
                    item.setType(XmlResourceParserHelper.getTextValue(parser,
                            tagName));
                }
                else if ("check".equalsIgnoreCase(tagName))
                {
                    item.setCheck(XmlResourceParserHelper.getTextValue(parser,
                            tagName));
                }
            }
            else if (evtType == XmlPullParser.END_TAG)
            {
                // Stopping at the func_list end tag ignores anything that comes after that list in
                // the same resource.
                if ("func_list".equalsIgnoreCase(tagName))
                {
                    break;
                }
            }

            evtType = parser.next();
        }

        return list;
        }
        finally
        {
            parser.close();
        }
    }
}

/*
 * Reads a menu XML resource into a list of items in document order. Each item start tag appends a
 * new entry, and later id and title tags fill the most recent entry until the next item tag; id
 * and title tags before the first item are ignored.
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
 * 上下文菜单的解析：每个item开始新的一项，其后的id与title标签填入该项，标签名不区分大小写。
 * id不是数字时该项编号为-1。
 */
public class ScrpitContextMenuListParser
{
    public static List<ScriptActSelectedItem> parse(int xmlId, Context c)
            throws XmlPullParserException, IOException
    {
        List<ScriptActSelectedItem> list = new ArrayList<ScriptActSelectedItem>();
        ScriptActSelectedItem item = null;

        XmlResourceParser parser = c.getResources().getXml(xmlId);
        try
        {
        int evtType = parser.getEventType();
        String tagName = null;

        while (evtType != XmlPullParser.END_DOCUMENT)
        {
            // The name is read on every event but used only on start tags.
            tagName = parser.getName();
            if (evtType == XmlPullParser.START_TAG)
            {
                if ("item".equalsIgnoreCase(tagName))
                {
                    item = new ScriptActSelectedItem();
                    list.add(item);
                }
                else if (item != null && "id".equalsIgnoreCase(tagName))
                {
                    String id = XmlResourceParserHelper.getTextValue(parser, tagName);
                    try
                    {
                        // The id text is trimmed first, so " 3 " gives 3; if the text is null or
                        // not a number the RuntimeException is caught and the id becomes -1, e.g.
                        // "abc" gives -1.
                        item.setId(Integer.parseInt(id.trim()));
                    }
                    catch (RuntimeException e)
                    {
                        item.setId(-1);
                    }
                }
                else if (item != null && "title".equalsIgnoreCase(tagName))
                {
                    item.setTitle(XmlResourceParserHelper.getTextValue(parser, tagName));
                }
            }
            evtType = parser.next();
        }
        return list;
        }
        finally
        {
            // The resource parser is closed whether parsing finishes or throws.
            parser.close();
        }
    }
}

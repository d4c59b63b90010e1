/*
 * Walks a pull-parser stream once to build a QuerySingTTSTemplateListResult. A "template" start
 * tag opens a new item, and while it is open its child elements fill the id, name, audio address
 * and maximum length. Elements outside any template go to readBaseField for the shared status
 * fields. The template's end tag adds the item and closes it, and the end of "result" stops
 * reading.
 */
package com.iflytek.http.protocol.querysingttstemplatelist;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the sing templates: &lt;result&gt; with status, returncode, returndesc and
 * &lt;template&gt; elements (id, name, audiourl, maxlength).
 */
public class QuerySingTTSTemplateListParser extends BaseResultParser
{
    @Override
    public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        QuerySingTTSTemplateListResult result = new QuerySingTTSTemplateListResult();
        QuerySingTTSTemplateListResult.SingTTSTemplateItem item = null;
        // Starts from the parser's current event instead of advancing, so the event the parser
        // already stands on is handled too.
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                if ("template".equalsIgnoreCase(name))
                {
                    item = new QuerySingTTSTemplateListResult.SingTTSTemplateItem();
                }
                else if (item != null)
                {
                    // Text is read for any child of an open template, unknown names included, and
                    // those unknown values are dropped; all tag names compare ignoring case.
                    String value = XmlTextReader.readText(parser, name, null);
                    if ("id".equalsIgnoreCase(name))
                    {
                        item.setId(value);
                    }
                    else if ("name".equalsIgnoreCase(name))
                    {
                        item.setName(value);
                    }
                    else if ("audiourl".equalsIgnoreCase(name))
                    {
                        item.setAudioUrl(value);
                    }
                    else if ("maxlength".equalsIgnoreCase(name))
                    {
                        item.setMaxLength(value);
                    }
                }
                else
                {
                    readBaseField(parser, result);
                }
            }
            else if (eventType == XmlPullParser.END_TAG)
            {
                // A template end tag with no open item is ignored. Resetting item to null sends
                // elements that follow a template back to readBaseField.
                if ("template".equalsIgnoreCase(name) && item != null)
                {
                    result.addItem(item);
                    item = null;
                }
                else if ("result".equalsIgnoreCase(name))
                {
                    // Whatever follows the closing result tag is left unread.
                    break;
                }
            }
            eventType = parser.next();
        }
        return result;
    }
}

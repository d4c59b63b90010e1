/*
 * Turns the pull-parser reply to a script operation into a ScriptOptResult. Status fields are
 * taken by readBaseField, and each script element is read by ScriptInfo.parseScriptInfo and
 * appended. Reading ends at the closing result tag or at the document's end.
 */
package com.iflytek.http.protocol.opt;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlTextReader;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads &lt;result&gt; with status, returncode, returndesc and &lt;script&gt; elements.
 */
public class ScriptOptResultParser extends BaseResultParser
{
    @Override
    public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ScriptOptResult result = new ScriptOptResult();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            // For text and other non-tag events the name is null, and the literal-first
            // equalsIgnoreCase checks below then simply fail.
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                if (readBaseField(parser, result))
                {
                    // status fields
                }
                else if ("script".equalsIgnoreCase(name))
                {
                    result.addScript(ScriptInfo.parseScriptInfo(parser));
                }
            }
            else if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name))
            {
                // Leaves the parser on the closing result tag, so nothing after it is read.
                break;
            }
            eventType = parser.next();
        }
        return result;
    }
}

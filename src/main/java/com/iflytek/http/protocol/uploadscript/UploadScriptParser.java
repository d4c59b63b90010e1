/*
 * Turns the XML reply to an uploaded script block into an UploadScriptResult. It walks the pull
 * events until the end of the document or the closing result tag, and fills the status fields and
 * the server path.
 */
package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the reply to an uploaded script block: &lt;result&gt; with status, returncode,
 * returndesc and path.
 */
public class UploadScriptParser extends BaseResultParser
{
    @Override
    protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        UploadScriptResult result = new UploadScriptResult();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                // readBaseField gets the first chance at each tag, and path is checked only for
                // tags it does not take.
                if (!readBaseField(parser, result) && "path".equalsIgnoreCase(name))
                {
                    result.setPath(XmlTextReader.readText(parser, name, null));
                }
            }
            else if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name))
            {
                // Stops at the closing result tag, so anything after it is never read.
                break;
            }
            eventType = parser.next();
        }
        return result;
    }
}

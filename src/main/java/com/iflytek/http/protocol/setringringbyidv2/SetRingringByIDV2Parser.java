/*
 * Reads the reply to the V2 ring-setting request into a SetRingringByIDV2Result. parse walks
 * pull-parser events from the parser's current position. It copies the text of status, returncode,
 * returndesc and audiourl start tags into the result. It stops at the end of a result element or
 * of the document, and returns the result even if no tag matched.
 */
package com.iflytek.http.protocol.setringringbyidv2;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetRingringByIDV2Parser extends BaseResultParser {

	@Override
	public BaseResult parse(XmlPullParser parser) throws XmlPullParserException,
			IOException {
        SetRingringByIDV2Result baseResult = new SetRingringByIDV2Result();
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            // getName gives null for text events, so on those every equals check below simply
            // fails.
            String tag = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                if ("status".equals(tag)) {
                	baseResult.setStatus(XmlResourceParserHelper.getTextValue(parser, "status"));
                } 
                else if ("returncode".equals(tag)) {
                    baseResult.setReturnCode(XmlResourceParserHelper.getTextValue(parser, "returncode"));
                } 
                else if ("returndesc".equals(tag)) {
                    baseResult.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, "returndesc"));
                }
                else if("audiourl".equalsIgnoreCase(tag))
                {
                	baseResult.setUrl(XmlResourceParserHelper.getTextValue(parser, "audiourl"));
                }
            }
            // Breaking here leaves the parser on the closing result tag, so anything after it is
            // not read. With no such tag the loop runs to the end of the document.
            if (event == XmlPullParser.END_TAG && "result".equalsIgnoreCase(tag)) {
                break;
            }
            event = parser.next();
        }
        return baseResult;
	}

}

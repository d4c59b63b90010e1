/*
 * Walks the XML reply of a makeandshare call with a pull parser and copies the status, return
 * code, return description and share address into a MakeAndShareResult. Parsing starts at the
 * parser's current event and stops at the closing result tag or at the end of the document,
 * whichever comes first.
 */
package com.iflytek.http.protocol.makeandshare;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MakeAndShareParser extends BaseResultParser {

	@Override
	public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		int eventType = parser.getEventType();
		MakeAndShareResult result = new MakeAndShareResult();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// getName is null for text and other non-tag events, so none of the comparisons below
			// match them.
			String name = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// Start tags are matched case-sensitively; unlisted elements are skipped, but
				// their children are still visited by the loop.
				if ("status".equals(name)) {
					result.setStatus(XmlResourceParserHelper.getTextValue(parser, name));
				} else if ("returncode".equals(name)) {
					result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, name));
				} else if ("returndesc".equals(name)) {
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, name));
				} else if ("shareurl".equals(name)) {
					result.setShareUrl(XmlResourceParserHelper.getTextValue(parser, name));
				}
				break;
			case XmlPullParser.END_TAG:
				// The closing tag is matched ignoring case, so Result or RESULT also ends parsing
				// with the fields gathered so far.
				if ("result".equalsIgnoreCase(name)) {
					return result;
				}
				break;
			}
			eventType = parser.next();
		}
		// Reached only when the document ends without a closing result tag; fields not found keep
		// their defaults.
		return result;
	}

}

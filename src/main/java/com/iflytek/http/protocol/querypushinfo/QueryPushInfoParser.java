/*
 * Turns the XML reply to a push-info query into a QueryPushInfoResult. parse walks the pull events
 * from the current position and offers each start tag to readBaseField. A pushinfo element that
 * readBaseField does not take is handed to parseItem, which reads its child elements until that
 * element closes. Reading stops at the closing result tag or at the end of the document.
 */
package com.iflytek.http.protocol.querypushinfo;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads &lt;result&gt; with status, returncode, returndesc and &lt;pushinfo&gt; elements (id, title,
 * content, actionid, downloadurl, notify: "0" keeps it out of the notification bar).
 */
public class QueryPushInfoParser extends BaseResultParser {

	@Override
	protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		QueryPushInfoResult result = new QueryPushInfoResult();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				// The pushinfo name is checked only when readBaseField returns false for this tag.
				if (!readBaseField(parser, result) && "pushinfo".equalsIgnoreCase(name)) {
					result.addPushInfo(parseItem(parser, name));
				}
			} else if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name)) {
				break;
			}
			eventType = parser.next();
		}
		return result;
	}

	private static QueryPushInfoResult.PushInfo parseItem(XmlPullParser parser, String tag)
			throws XmlPullParserException, IOException {
		QueryPushInfoResult.PushInfo item = new QueryPushInfoResult.PushInfo();
		// Moves past the opening tag first, since reading that tag as a child would call readText
		// on the whole item.
		int eventType = parser.next();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				// Text is read for every child start tag, known or not; names not listed below are
				// then dropped.
				String value = XmlTextReader.readText(parser, name, null);
				if ("id".equalsIgnoreCase(name)) {
					item.setId(value);
				} else if ("title".equalsIgnoreCase(name)) {
					item.setTitle(value);
				} else if ("content".equalsIgnoreCase(name)) {
					item.setContent(value);
				} else if ("actionid".equalsIgnoreCase(name)) {
					item.setActionId(value);
				} else if ("downloadurl".equalsIgnoreCase(name)) {
					item.setDownloadUrl(value);
				} else if ("notify".equalsIgnoreCase(name)) {
					// Only a trimmed "0" turns the notification off: " 0 " gives false, while a
					// missing value, "1" or any other text gives true.
					item.setDisplayByNotifier(!"0".equals(value == null ? null : value.trim()));
				}
			} else if (eventType == XmlPullParser.END_TAG && tag.equalsIgnoreCase(name)) {
				break;
			}
			eventType = parser.next();
		}
		return item;
	}
}

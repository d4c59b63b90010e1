/*
 * Reads the XML reply of the ring-list queries into a QueryRingResListResult by walking pull
 * events until the closing result tag or the end of the document. Start tags go to readBaseField
 * first. Paging elements go to the result's page setters, and each resitem is parsed by
 * RingResItem.parse and wrapped in the list's own item type.
 */
package com.iflytek.http.protocol.queryringreslist;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads &lt;result&gt; with status, returncode, returndesc, the page fields (pgid, page, pgcount,
 * pgsize, total) and &lt;resitem&gt; elements, one ring each.
 */
public class QueryRingResListParser extends BaseResultParser {

	@Override
	protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		QueryRingResListResult result = new QueryRingResListResult();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			// A start tag for which readBaseField returns true skips all later checks; any other
			// start tag is matched against the names below without case, and unknown ones are
			// ignored.
			if (eventType == XmlPullParser.START_TAG && !readBaseField(parser, result)) {
				if ("resitem".equalsIgnoreCase(name)) {
					// RingResItem.parse gives the package's top-level item, which the copy
					// constructor turns into the result's nested subclass, the type addItem takes.
					result.addItem(new QueryRingResListResult.RingResItem(RingResItem.parse(parser, name)));
				} else if ("pgid".equalsIgnoreCase(name)) {
					result.setPageId(XmlTextReader.readText(parser, name, null));
				} else if ("page".equalsIgnoreCase(name)) {
					result.setPageIndex(XmlTextReader.readText(parser, name, null));
				} else if ("pgcount".equalsIgnoreCase(name)) {
					result.setPageCount(XmlTextReader.readText(parser, name, null));
				} else if ("pgsize".equalsIgnoreCase(name)) {
					result.setPageSize(XmlTextReader.readText(parser, name, null));
				} else if ("total".equalsIgnoreCase(name)) {
					result.setTotal(XmlTextReader.readText(parser, name, null));
				}
			} else if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name)) {
				break;
			}
			eventType = parser.next();
		}
		return result;
	}
}

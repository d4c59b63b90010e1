/*
 * Turns a user activity query response into a QueryUserActivityResult by walking pull-parser
 * events from the current position. Status and paging tags set scalar fields, and each dym element
 * is parsed by FriendsDymInfo and appended as an item. Parsing ends at the first closing result
 * tag or at the end of the document.
 */
package com.iflytek.http.protocol.queryuseractivity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 查询用户动态接口
 * <P>
 * 
 */
public class QueryUserActivityParser extends BaseResultParser {

	/** @see com.iflytek.http.protocol.BaseResultParser#parse(org.xmlpull.v1.XmlPullParser) */
	@Override
	protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Fresh result for each call; no state is kept between responses.
		QueryUserActivityResult result = new QueryUserActivityResult();
		int nodeType = parser.getEventType();
		while (nodeType != XmlPullParser.END_DOCUMENT) {
			String nodeName = parser.getName();
			switch (nodeType) {
				case XmlPullParser.START_TAG:
					// status and returndesc are matched exactly, and the remaining tags in any
					// letter case.
					if ("status".equals(nodeName)) {
						// Passes the tag name as it appeared in the document, not a lowercase
						// literal.
						result.setStatus(XmlResourceParserHelper.getTextValue(parser, nodeName));
					} else if ("returndesc".equals(nodeName)) {
						result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, nodeName));
					} else if ("returncode".equalsIgnoreCase(nodeName)) {
						result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, nodeName));
					} else if ("pgid".equalsIgnoreCase(nodeName)) {
						result.setPageId(XmlResourceParserHelper.getTextValue(parser, nodeName));
					} else if ("pgcount".equalsIgnoreCase(nodeName)) {
						// Integer.parseInt throws NumberFormatException on empty or non-numeric
						// text, which aborts the whole parse; the same holds for total, pgsize and
						// page.
						int pageCount = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, nodeName));
						result.setPageCount(pageCount);
					} else if ("total".equalsIgnoreCase(nodeName)) {
						int total = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, nodeName));
						result.setTotal(total);
					} else if ("pgsize".equalsIgnoreCase(nodeName)) {
						int pagesize = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, nodeName));
						result.setPageSize(pagesize);
					} else if ("page".equalsIgnoreCase(nodeName)) {
						int index = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, nodeName));
						result.setPageIndex(index);
					} else if ("dym".equalsIgnoreCase(nodeName)) {
						// Items keep document order; FriendsDymInfo.parse reads the element's
						// content.
						result.addItem(FriendsDymInfo.parse(parser, nodeName));
					}
					break;
				case XmlPullParser.END_TAG:
					// Returns at the first closing result tag, ignoring anything after it.
					if ("result".equalsIgnoreCase(nodeName)) {
						return result;
					}
					break;
			}
			nodeType = parser.next();
		}
		// Reached only when the document ends with no closing result tag; holds the fields parsed
		// so far.
		return result;
	}

}

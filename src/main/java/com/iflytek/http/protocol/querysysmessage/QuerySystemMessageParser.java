/*
 * Parses a system-message query response into a QuerySystemMessageResult, keeping the raw response
 * text alongside the parsed fields. The stream overload records the text and then delegates to the
 * base parser, and the pull-parser overload walks the events, filling status, paging fields and
 * one item per msg element. Because the text is held in an instance field between the two calls,
 * each instance should handle one response at a time.
 */
package com.iflytek.http.protocol.querysysmessage;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * 系统消息查询
 * 
 */
public class QuerySystemMessageParser extends BaseResultParser {

	/**
	 * Raw response text from the last stream parse, copied onto each result built afterwards.
	 */
	private String mXml;

	/** @see com.iflytek.http.protocol.BaseResultParser#parse(java.io.ByteArrayOutputStream) */
	@Override
	public BaseResult parse(ByteArrayOutputStream os) throws XmlPullParserException, IOException {
		// Captured before delegating so any parse(XmlPullParser) call that follows on this
		// instance copies this response's text; toString decodes with the platform default
		// charset.
		mXml = os.toString();
		return super.parse(os);
	}

	@Override
	protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {

		QuerySystemMessageResult result = new QuerySystemMessageResult();
		// Set at creation, so the raw text is present even when parsing stops early.
		result.mXml = mXml;

		int nodeType = parser.getEventType();
		while (nodeType != XmlPullParser.END_DOCUMENT) {

			String nodeName = parser.getName();
			switch (nodeType) {
				case XmlPullParser.START_TAG:
					// status and returndesc must match exactly, while the other tags match in any
					// letter case.
					if ("status".equals(nodeName)) {
						result.setStatus(XmlResourceParserHelper.getTextValue(parser, "status"));
					} else if ("returndesc".equals(nodeName)) {
						result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, "returndesc"));
					} else if ("returncode".equalsIgnoreCase(nodeName)) {
						result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, "returncode"));

					} else if ("pgid".equalsIgnoreCase(nodeName)) {
						String pgid = XmlResourceParserHelper.getTextValue(parser, "pgid");
						result.setPageId(pgid);
					} else if ("pgcount".equalsIgnoreCase(nodeName)) {
						String pgcount = XmlResourceParserHelper.getTextValue(parser, "pgcount");
						// A missing or non-numeric value makes Integer.valueOf throw
						// NumberFormatException, which is unchecked and passes straight out of
						// this method.
						result.setPageCount(Integer.valueOf(pgcount));
					} else if ("page".equalsIgnoreCase(nodeName)) {
						String page = XmlResourceParserHelper.getTextValue(parser, "page");
						result.setPageIndex(Integer.valueOf(page));
					} else if ("total".equalsIgnoreCase(nodeName)) {
						String total = XmlResourceParserHelper.getTextValue(parser, "total");
						result.setTotal(Integer.valueOf(total));
					} else if ("newcount".equalsIgnoreCase(nodeName)) {
						result.setNewCount(XmlResourceParserHelper.getTextValue(parser, nodeName));
					}

					else if ("msg".equalsIgnoreCase(nodeName)) {
						// Each msg element becomes one item, added in document order.
						result.addItem(SystemMessage.parse(parser, nodeName));
					}
					break;

				case XmlPullParser.END_TAG:
					if ("result".equalsIgnoreCase(nodeName)) {
						// Stops at the first closing result tag, so anything after it is ignored.
						return result;
					}
					break;
			}

			nodeType = parser.next();
		}
		// Reached only if the document ends without a closing result tag; returns whatever was
		// filled so far.
		return result;
	}

}

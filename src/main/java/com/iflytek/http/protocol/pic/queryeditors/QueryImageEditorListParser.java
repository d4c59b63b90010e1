/*
 * Reads an editor-list response with a pull parser and fills a QueryImageEditorListResult. It
 * collects the status fields, the paging numbers and one BaseUserInfo per editor element. The loop
 * returns at the closing result tag or, failing that, at the end of the document.
 */
package com.iflytek.http.protocol.pic.queryeditors;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryImageEditorListParser extends BaseResultParser
{
	protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		// Begins from whatever event the parser is currently at, rather than from a fresh
		// document.
		int eventType = parser.getEventType();
		QueryImageEditorListResult ret = new QueryImageEditorListResult();
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			// Text and document events can yield a null name; putting the literal first in each
			// comparison handles that without throwing.
			String eleName = parser.getName();
			switch (eventType)
			{
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// status is matched case-sensitively; the other tags are matched ignoring
					// case.
					if ("status".equals(eleName))
					{
						ret.setStatus(XmlResourceParserHelper.getTextValue(parser, eleName));
					}
					else if ("returndesc".equals(eleName))
					{
						ret.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, eleName));
					}
					else if ("returncode".equalsIgnoreCase(eleName))
					{
						ret.setReturnCode(XmlResourceParserHelper.getTextValue(parser, eleName));
					}
					else if ("pgid".equalsIgnoreCase(eleName))
					{
						String value = XmlResourceParserHelper.getTextValue(parser, eleName);
						ret.setPageId(value);
					}
					else if ("total".equalsIgnoreCase(eleName))
					{
						// The numeric tags go through Integer.parseInt, so empty or non-numeric
						// text throws a NumberFormatException out of parse.
						int value = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, eleName));
						ret.setTotal(value);
					}
					else if ("pgcount".equalsIgnoreCase(eleName))
					{
						int value = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, eleName));
						ret.setPageCount(value);
					}
					else if ("pgsize".equalsIgnoreCase(eleName))
					{
						int value = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, eleName));
						ret.setPageSize(value);
					}
					else if ("page".equalsIgnoreCase(eleName))
					{
						int value = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, eleName));
						ret.setPageIndex(value);
					}
					else if ("editor".equalsIgnoreCase(eleName))
					{
						// Each editor element adds one entry, in document order, read by
						// BaseUserInfo.parse.
						ret.addItem(BaseUserInfo.parse(parser, eleName));
					}
					break;
				case XmlPullParser.END_TAG:
					if ("result".equalsIgnoreCase(eleName))
					{
						// Returns at the first closing result tag and ignores anything after it.
						return ret;
					}
					break;
			}

			eventType = parser.next();
		}
		// Reached only when no closing result tag appears; it returns whatever was collected up to
		// that point.
		return ret;
	}
}

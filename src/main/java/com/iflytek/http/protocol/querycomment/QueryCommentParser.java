/*
 * Walks a comment-list XML reply with a pull parser and fills a QueryCommentResult with status
 * fields, paging fields and one CommentInfo per comment element. Each comment element is handed to
 * CommentInfo.parse, which reads events up to the comment's closing tag, and this loop then
 * resumes after it. Parsing stops at the closing result tag or at the end of the document.
 */
package com.iflytek.http.protocol.querycomment;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryCommentParser extends BaseResultParser {

	@Override
	protected BaseResult parse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		QueryCommentResult result = new QueryCommentResult();
		
		int eventType = parser.getEventType();
		
		while (eventType != XmlPullParser.END_DOCUMENT) 
		{
			// Text and document events have no name, so they are skipped.
			String tag = parser.getName();
			if (tag == null)
			{
				eventType = parser.next();
				continue;
			}
			
			if (eventType == XmlPullParser.START_TAG)
			{
				// status and returndesc are matched case-sensitively, while every other tag here
				// is matched ignoring case.
				if ("status".equals(tag))
				{
					result.setStatus(XmlResourceParserHelper.getTextValue(parser, tag));
				}
				else
				if ("returndesc".equals(tag))
				{
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, tag));
				}
				else
				if ("returncode".equalsIgnoreCase(tag))
				{
					result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, tag));
				}
				else
				if ("pgid".equalsIgnoreCase(tag))
				{
					result.setPageId(XmlResourceParserHelper.getTextValue(parser, tag));
				}
				else
				if ("pgcount".equalsIgnoreCase(tag))
				{
					// A blank or non-numeric pgcount, total, pgsize or page value throws
					// NumberFormatException, which is not caught in this method.
					int pageCount = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, tag));
					result.setPageCount(pageCount);
				}
				else
				if ("total".equalsIgnoreCase(tag))
				{
					int total = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, tag));
					result.setTotal(total);
				}
				else
				if ("pgsize".equalsIgnoreCase(tag))
				{
					int pagesize = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, tag));
					result.setPageSize(pagesize);
				}
				else
				if ("page".equalsIgnoreCase(tag))
				{
					int index = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, tag));
					result.setPageIndex(index);
				}
				else
				if ("comment".equalsIgnoreCase(tag))
				{
					// Comments are appended in document order.
					result.addItem(QueryCommentResult.CommentInfo.parse(parser, tag));
				}
			}
			else
			if (eventType == XmlPullParser.END_TAG)
			{
				if ("result".equalsIgnoreCase(tag))
				{
					// Returning here leaves anything after the closing result tag unread.
					return result;
				}
			}
			
			eventType = parser.next();
		}
		
		return result;
	}

}

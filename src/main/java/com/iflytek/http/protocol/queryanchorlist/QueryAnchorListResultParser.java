/*
 * Parses an anchor-list response into a QueryAnchorListResult. This covers status and return
 * fields, the cache id, the paging numbers (total, start, count) and a list of anchors. Each
 * anchor tag appends a fresh AnchorItem, and the per-anchor tags that follow write into that most
 * recent item. Tags are matched by name alone, not by nesting, and parsing ends at the closing
 * result tag.
 */
package com.iflytek.http.protocol.queryanchorlist;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryAnchorListResultParser extends BaseResultParser
{

	@Override
	public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		QueryAnchorListResult result = new QueryAnchorListResult();
		int eventType = parser.getEventType();
		// Tracks the anchor opened by the latest anchor tag and starts as null. Item tags such as
		// id or name must therefore follow at least one anchor tag.
		QueryAnchorListResult.AnchorItem seletectItem = null;

		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			String name = parser.getName();

			switch (eventType)
			{
			case XmlPullParser.START_TAG:
				// The three status tags match case-sensitively, while all later tags ignore case.
				if ("status".equals(name))
				{
					result.setStatus(XmlResourceParserHelper.getTextValue(parser, name));
				}
				else if ("returncode".equals(name))
				{
					result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, name));
				}
				else if ("returndesc".equals(name))
				{
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, name));
				}
				else if ("cacheid".equalsIgnoreCase(name))
				{
					result.setCacheId(XmlResourceParserHelper.getTextValue(parser, name));
				}
				else if ("total".equalsIgnoreCase(name))
				{
					// Empty or non-numeric text makes parseInt throw NumberFormatException, which
					// propagates out of this method.
					int tmp = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
					result.setTotal(tmp);
				}
				else if ("start".equalsIgnoreCase(name))
				{
					int tmp = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
					result.setStart(tmp);
				}
				else if ("count".equalsIgnoreCase(name))
				{
					int tmp = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
					result.setCount(tmp);
				}
				else if ("anchor".equalsIgnoreCase(name))
				{
					// The item joins the result before its fields are read, so it is listed even
					// when some fields never arrive. For example,
					// "<anchor><id>7</id></anchor><anchor><id>8</id>" yields two items with ids 7
					// and 8.
					seletectItem = new QueryAnchorListResult.AnchorItem();
					result.addAnchor(seletectItem);
				}
				else if ("id".equalsIgnoreCase(name))
				{
					// Because nesting is ignored, an id tag anywhere after an anchor, even outside
					// it, overwrites the current item's id. The same holds for the other item tags
					// below.
					seletectItem.mId = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("name".equalsIgnoreCase(name))
				{
					seletectItem.mName = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("sex".equalsIgnoreCase(name))
				{
					seletectItem.mSex = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("age".equalsIgnoreCase(name))
				{
					seletectItem.mAge = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("specialty".equalsIgnoreCase(name))
				{
					seletectItem.mSpecialty = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("picurl".equalsIgnoreCase(name))
				{
					seletectItem.mPicUrl = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("speakpicurl".equalsIgnoreCase(name))
				{
					seletectItem.mSpeakingPicUrl = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("mainpicurl".equalsIgnoreCase(name))
				{
					seletectItem.mMainPicUrl = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("audiourl".equalsIgnoreCase(name))
				{
					seletectItem.mAudioUrl = XmlResourceParserHelper.getTextValue(parser, name);
				}
				else if ("perm".equalsIgnoreCase(name))
				{
					seletectItem.setPerm(XmlResourceParserHelper.getTextValue(parser, name));
				}
				else if ("language".equalsIgnoreCase(name))
				{
					seletectItem.mLanguage = XmlResourceParserHelper.getTextValue(parser, name);
				}
				break;

			case XmlPullParser.END_TAG:
				if ("result".equalsIgnoreCase(name))
				{
					// Returns at </result>; without that tag the loop runs to END_DOCUMENT.
					return result;
				}
				break;
			}
			eventType = parser.next();
		}
		return result;
	}
}

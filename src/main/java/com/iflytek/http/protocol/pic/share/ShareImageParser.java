/*
 * Walks a pull-parser event stream for a share-image response and copies the status, return
 * description, return code and audio URL text into a ShareImageResult. It returns at the closing
 * result tag, or at end of document if that tag never appears.
 */
package com.iflytek.http.protocol.pic.share;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ShareImageParser extends BaseResultParser
{
	@Override
	protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		ShareImageResult result = new ShareImageResult();

		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			// getName gives null for non-tag events, which the literal-first equals calls
			// tolerate.
			String name = parser.getName();

			switch (eventType)
			{
			case XmlPullParser.START_TAG:
				// "status" and "returndesc" match case-sensitively, while "returncode" and
				// "audiourl" ignore case. A tag spelled "Status" is therefore skipped.
				if ("status".equals(name))
				{
					result.setStatus(XmlResourceParserHelper.getTextValue(parser, name));
				}
				else if ("returndesc".equals(name))
				{
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, name));
				}
				else if ("returncode".equalsIgnoreCase(name))
				{
					result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, name));
				}
				else if ("audiourl".equalsIgnoreCase(name))
				{
					result.mAudioUrl = XmlResourceParserHelper.getTextValue(parser, name);
				}
				break;

			case XmlPullParser.END_TAG:
				if ("result".equalsIgnoreCase(name))
				{
					// Stops at </result>, leaving any later content unread.
					return result;
				}
				break;
			}
			eventType = parser.next();
		}
		return result;
	}
}

/*
 * Reads an image-info response with a pull parser. It copies the status fields and hands the
 * script element to YouTuDetailScriptInfo.parse. The loop stops at the closing result tag or at
 * the end of the document.
 */
package com.iflytek.http.protocol.pic.queryimageinfo;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.pic.YouTuDetailScriptInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryImageInfoParser extends BaseResultParser
{
	protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		int eventType = parser.getEventType();
		QueryImageInfoResult ret = new QueryImageInfoResult();
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			String eleName = parser.getName();
			switch (eventType)
			{
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// status, returncode and returndesc are matched case-sensitively; script is
					// matched ignoring case.
					if ("status".equals(eleName))
					{
						ret.setStatus(XmlResourceParserHelper.getTextValue(parser, "status"));
					}
					else if ("returncode".equals(eleName))
					{
						ret.setReturnCode(XmlResourceParserHelper.getTextValue(parser, "returncode"));
					}
					else if ("returndesc".equals(eleName))
					{
						ret.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, "returndesc"));
					}
					else if ("script".equalsIgnoreCase(eleName))
					{
						// If several script elements appear, each one replaces the previous, so
						// only the last is kept.
						ret.setScriptInfo(YouTuDetailScriptInfo.parse(parser, eleName));
					}
					break;
				case XmlPullParser.END_TAG:
					if ("result".equalsIgnoreCase(eleName))
					{
						// Returns at the first closing result tag and ignores any later content.
						return ret;
					}
					break;
			}

			eventType = parser.next();
		}
		return ret;
	}
}

/*
 * Pull-parses the XML reply of share-style protocols into a ShareResult. It walks the events until
 * the closing result tag or the end of the document. The text of each recognised start tag is read
 * into the result, and any shareformat text goes to setShareFormat together with this parser's
 * share type.
 */
package com.iflytek.http.protocol.setcolorringbyidv3;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.utility.NumberParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析分享接口返回结果
 */
public final class ShareResultParser extends ResultParser {

	/**
	 * Nothing in this class changes the type, so shareformat text is always cached under the
	 * dynamic (ring) key.
	 */
	private int shareType = ShareResult.SHARE_TYPE_DYNAMIC;

	public ShareResultParser() {

	}

	@Override
	protected final BaseResult parseResult(XmlPullParser parser) throws XmlPullParserException, IOException {

		ShareResult result = new ShareResult();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// For events that are not tags the name can be null, and none of the comparisons below
			// match null.
			String name = parser.getName();
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// "status" and "returndesc" are matched case-sensitively, while the other tags
					// ignore case. Unknown tags are passed over without reading their text.
					if ("status".equals(name)) {
						result.setStatus(XmlTextReader.readText(parser, name, null));
					} else if ("returndesc".equals(name)) {
						result.setReturnDesc(XmlTextReader.readText(parser, name, null));
					} else if ("returncode".equalsIgnoreCase(name)) {
						result.setReturnCode(XmlTextReader.readText(parser, name, null));
					} else if ("shareurl".equalsIgnoreCase(name)) {
						result.mShareUrl = XmlTextReader.readText(parser, name, null);
					} else if ("shareformat".equalsIgnoreCase(name)) {
						result.setShareFormat(shareType, XmlTextReader.readText(parser, name, null));
					} else if ("dymid".equalsIgnoreCase(name)) {
						result.mDymId = XmlTextReader.readText(parser, name, null);
					} else if ("workid".equalsIgnoreCase(name)) {
						result.mWorkId = XmlTextReader.readText(parser, name, null);
					} else if ("worktype".equalsIgnoreCase(name)) {
						result.mWorkType = XmlTextReader.readText(parser, name, null);
					} else if ("audiourl".equalsIgnoreCase(name)) {
						result.mAudioUrl = XmlTextReader.readText(parser, name, null);
					} else if ("addmoney".equalsIgnoreCase(name)) {
						// The amount is parsed as an integer with 0 as the default, so "15" gives
						// 15.
						result.mAddMoney = NumberParser.parseInt(XmlTextReader.readText(parser, name, null), 0);
					} else if ("effecttimetips".equalsIgnoreCase(name)) {
						result.mEffecttimetips = XmlTextReader.readText(parser, name, null);
					}else if ("effecttime".equalsIgnoreCase(name)) {
						result.mEffecttime = XmlTextReader.readText(parser, name, null);
					}
					break;
				case XmlPullParser.END_TAG:
					// Returning at the closing result tag ends parsing there. Without that tag the
					// loop runs to END_DOCUMENT and returns the same object.
					if ("result".equalsIgnoreCase(name)) {
						return result;
					}
					break;
				default:
					break;
			}
			eventType = parser.next();
		}
		return result;
	}

}

/*
 * Extends YouTuScriptInfo with the list of images in a script and reads a whole script detail from
 * a pull parser. parse walks events up to the end tag named tagName and copies simple elements
 * into the inherited fields. It hands author and editor elements to BaseUserInfo.parse and each
 * imageinfo element to YouTuDetailInfo.parse. Because the nested parsers share one parser object,
 * an id inside an imageinfo element is read by YouTuDetailInfo and does not overwrite the script's
 * own ID. Count fields and edittime are converted with Integer.parseInt.
 */
package com.iflytek.http.protocol.pic;

import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class YouTuDetailScriptInfo extends YouTuScriptInfo {

	/**
	 * 图片详情列表
	 */
	private List<YouTuDetailInfo> mYouTuList = new ArrayList<YouTuDetailInfo>();

	public void addItem(YouTuDetailInfo item) {
		mYouTuList.add(item);
	}

	/**
	 * Returns the backing list; parse appends to the same field directly.
	 */
	public List<YouTuDetailInfo> getYouTuDetailList() {
		return mYouTuList;
	}

	/**
	 * 解析优图脚本详情信息
	 */
	public static YouTuDetailScriptInfo parse(XmlPullParser parser, String tagName)
			throws XmlPullParserException, IOException {
		// 脚本信息
		YouTuDetailScriptInfo asInfo = new YouTuDetailScriptInfo();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			// Text and other nameless events skip the switch and advance straight to the next
			// event.
			if (name == null) {
				eventType = parser.next();
				continue;
			}
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// Every tag name here is matched ignoring case, and the first matching branch
				// wins. An unlisted element is ignored, but its children are still visited by the
				// loop.
				if ("releasetime".equalsIgnoreCase(name)) {
					String text = XmlResourceParserHelper.getTextValue(parser, name);
					asInfo.setReleaseTime(text);
				} else if ("release".equalsIgnoreCase(name)) {
					String text = XmlResourceParserHelper.getTextValue(parser, name);
					asInfo.setRelease(text);
				} else if ("upcount".equalsIgnoreCase(name)) {
					String text = XmlResourceParserHelper.getTextValue(parser, name);
					// A missing or non-numeric count makes Integer.parseInt throw
					// NumberFormatException, which this method does not catch; the same holds for
					// downcount, storecount, sharecount and edittime.
					asInfo.setUpCount(Integer.parseInt(text));
				} else if ("downcount".equalsIgnoreCase(name)) {
					String text = XmlResourceParserHelper.getTextValue(parser, name);
					asInfo.setDownCount(Integer.parseInt(text));
				} else if ("storecount".equalsIgnoreCase(name)) {
					String text = XmlResourceParserHelper.getTextValue(parser, name);
					asInfo.setStoreCount(Integer.parseInt(text));
				} else if ("sharecount".equalsIgnoreCase(name)) {
					String text = XmlResourceParserHelper.getTextValue(parser, name);
					asInfo.setShareCount(Integer.parseInt(text));
				} else if ("scripttype".equalsIgnoreCase(name)) {
					String text = XmlResourceParserHelper.getTextValue(parser, name);
					asInfo.setType(text);
				} else if ("checkstatus".equalsIgnoreCase(name)) {
					String text = XmlResourceParserHelper.getTextValue(parser, name);
					asInfo.setCheckStatus(text);
				} else if ("preset".equalsIgnoreCase(name)) {
					String text = XmlResourceParserHelper.getTextValue(parser, name);
					asInfo.setPreset(text);
				} else if ("scriptname".equalsIgnoreCase(name)) {
					String text = XmlResourceParserHelper.getTextValue(parser, name);
					asInfo.setScriptName(text);
				} else if ("checkdesc".equalsIgnoreCase(name)) {
					String text = XmlResourceParserHelper.getTextValue(parser, name);
					asInfo.setCheckStatusDesc(text);
				} else if ("id".equalsIgnoreCase(name)) {
					// Only id elements not consumed by a nested parse reach this branch.
					String text = XmlResourceParserHelper.getTextValue(parser, name);
					asInfo.mId = text;
				} else if ("title".equalsIgnoreCase(name)) {
					String text = XmlResourceParserHelper.getTextValue(parser, name);
					asInfo.mTitle = text;
				} else if ("format".equalsIgnoreCase(name)) {
					String text = XmlResourceParserHelper.getTextValue(parser, name);
					asInfo.mFormat = text;
				} else if ("typeid".equalsIgnoreCase(name)) {
					String text = XmlResourceParserHelper.getTextValue(parser, name);
					asInfo.mTypeId = text;
				} else if ("thumburl".equalsIgnoreCase(name)) {
					String text = XmlResourceParserHelper.getTextValue(parser, name);
					asInfo.mThumbUrl = text;
				} else if ("edittime".equalsIgnoreCase(name)) {
					String text = XmlResourceParserHelper.getTextValue(parser, name);
					asInfo.mEditTime = Integer.parseInt(text);
				} else if ("author".equalsIgnoreCase(name)) {
					// A later author element replaces an earlier one, while each editor element is
					// added through addEditor.
					BaseUserInfo sInfo = BaseUserInfo.parse(parser, name);
					asInfo.mAuthor = sInfo;
				} else if ("editor".equalsIgnoreCase(name)) {
					BaseUserInfo sInfo = BaseUserInfo.parse(parser, name);
					asInfo.addEditor(sInfo);
				} else if ("imageinfo".equalsIgnoreCase(name)) {
					YouTuDetailInfo yuInfo = YouTuDetailInfo.parse(parser, name);
					// Appends to the field directly instead of through addItem; both reach the
					// same list.
					asInfo.mYouTuList.add(yuInfo);
				}
				break;
			case XmlPullParser.END_TAG:
				// Returns at the first closing tag whose name equals tagName ignoring case.
				if (tagName.equalsIgnoreCase(name))
					return asInfo;
				break;
			}
			eventType = parser.next();
		}
		// Reached when the document ends before that tag; fields not seen keep their defaults.
		return asInfo;
	}
}

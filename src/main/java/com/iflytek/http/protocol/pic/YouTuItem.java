/*
 * Reads one image entry (ID, picture URL, audio URL and its audio clips) from a pull parser and
 * keeps it as a serializable object. parse starts at the parser's current event, skips nameless
 * events and returns at the closing tag named tagName. Elements named scriptitem go to
 * ScriptItemV2.parse and are appended in document order.
 */
package com.iflytek.http.protocol.pic;

import com.iflytek.http.protocol.scriptlistv2.ScriptItemV2;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class YouTuItem implements Serializable {

	public String mPicUrl;
	public String mAudioUrl;
	public String mImageId;
	
	/**
	 * getAudioClipList returns this list itself, so callers share it.
	 */
	private List<ScriptItemV2> mAudioClipList = new ArrayList<ScriptItemV2>();
	
	public void addAudioItem(ScriptItemV2 item) {
		mAudioClipList.add(item);
	}
	
	public List<ScriptItemV2> getAudioClipList() {
		return mAudioClipList;
	}
	
	public static YouTuItem parse(XmlPullParser parser, String tagName)
			throws XmlPullParserException, IOException {
		String text = null;
		// image item info
		YouTuItem item = new YouTuItem();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			// Text and whitespace events have no name and advance straight to the next event.
			if (name == null) {
				eventType = parser.next();
				continue;
			}
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// Names are matched ignoring case; unlisted elements are ignored, but their
				// children are still scanned.
				if ("id".equalsIgnoreCase(name)) {
					text = XmlResourceParserHelper.getTextValue(parser, name);
					item.mImageId = text;
				} else if ("picurl".equalsIgnoreCase(name)) {
					text = XmlResourceParserHelper.getTextValue(parser, name);
					item.mPicUrl = text;
				} else if ("audiourl".equalsIgnoreCase(name)) {
					text = XmlResourceParserHelper.getTextValue(parser, name);
					item.mAudioUrl = text;
				} else if ("scriptitem".equalsIgnoreCase(name)) {
					ScriptItemV2 sItem = ScriptItemV2.parse(parser, name);
					item.addAudioItem(sItem);
				}
				break;
			case XmlPullParser.END_TAG:
				// tagName must be non-null because equalsIgnoreCase is called on it; a closing tag
				// with another name falls through to default, which just breaks.
				if (tagName.equalsIgnoreCase(name)) {
					return item;
				}
			default:
				break;
			}
			eventType = parser.next();
		}
		// Returned as built so far if the document ends first.
		return item;
	}
}

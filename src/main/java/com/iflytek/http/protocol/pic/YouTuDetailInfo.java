/*
 * Describes one image of a script: its ID, picture and audio addresses, description and the audio
 * clips tied to it. The static parse reads these from a pull parser, starting at its current
 * event, and returns once the end tag named tagName is reached. Clip elements are passed to
 * ScriptItemV2.parse, and each result is appended in document order.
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

public class YouTuDetailInfo implements Serializable {

	public String mId;
	public String mPicUrl;
	public String mAudioUrl;
	public String mDesc;
	
	private List<ScriptItemV2> mClipList = new ArrayList<ScriptItemV2>();
	
	public void addAudioClip(ScriptItemV2 item) {
		mClipList.add(item);
	}
	
	/**
	 * Returns the list itself, not a copy.
	 */
	public List<ScriptItemV2> getClipList() {
		return mClipList;
	}
	
	public static final YouTuDetailInfo parse(XmlPullParser parser, String tagName) 
			throws XmlPullParserException, IOException {
		String text = null;
		int eventType = parser.getEventType();
		YouTuDetailInfo yuInfo = new YouTuDetailInfo();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// id, picurl and audiourl are compared case-sensitively; picdesc and
					// scriptitem ignore case.
					if ("id".equals(name)) {
						text = XmlResourceParserHelper.getTextValue(parser, name);
						yuInfo.mId = text;
					} else if ("picurl".equals(name)) {
						text = XmlResourceParserHelper.getTextValue(parser, name);
						yuInfo.mPicUrl = text;
					} else if ("audiourl".equals(name)) {
						text = XmlResourceParserHelper.getTextValue(parser, name);
						yuInfo.mAudioUrl = text;
					} else if ("picdesc".equalsIgnoreCase(name)) {
						text = XmlResourceParserHelper.getTextValue(parser, name);
						yuInfo.mDesc = text;
					} else if ("scriptitem".equalsIgnoreCase(name)) {
						// The same parser object is shared, so this loop resumes at whatever event
						// the nested parse stops on.
						ScriptItemV2 item = ScriptItemV2.parse(parser, name);
						yuInfo.addAudioClip(item);
					}
					break;
				case XmlPullParser.END_TAG:
					// tagName must not be null, since equalsIgnoreCase is called on it. A closing
					// tag with another name falls through to default, which only breaks.
					if (tagName.equalsIgnoreCase(name)) {
						return yuInfo;
					}
				default:
					break;
			}
			eventType = parser.next();
		}
		// Reached when the document ends before the closing tag; the fields read so far are kept.
		return yuInfo;
	}
	
}

/*
 * Reads one background-music category and its audio entries from an XML pull stream.
 * Category.parse starts at the parser's current event and fills fields from matching start tags.
 * For each bgaudio start tag it calls BgAudio.parse, which reads events until that element's end
 * tag. Both loops share the one parser, skip events without a name, match tag names ignoring case,
 * and stop at the end tag named by tagStartFrom or at the end of the document.
 */
package com.iflytek.http.protocol.querybackgroundmusics;

import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 设置背景音乐信息
 */
public class Category implements Serializable {
	private static final long serialVersionUID = -4865715533872755805L;
	/**
	 * Still filled by parse, from id and title tags, next to the typeid and typename fields.
	 */
	@Deprecated
	public String mId;
	@Deprecated
	public String mTitle;
	/**
	 * 背景音乐类型id
	 */
	public String mTypeId;
	/**
	 * 背景音乐类型名称
	 */
	public String mTypeName;
	/**
	 * 该类别对应的背景音乐列表
	 */
	public List<BgAudio> mBgMusicList = new ArrayList<BgAudio>();

	/**
	 * 解析背景音乐类别，遇到 tagStartFrom 的结束标签时返回
	 */
	public static final Category parse(XmlPullParser xmlPullParser,
			String tagStartFrom) throws XmlPullParserException, IOException {
		Category category = new Category();
		String tagNameOfProtocol = null;
		int eventType = xmlPullParser.getEventType();
		// Parsing begins at whatever event the caller left the parser on. Unknown start tags are
		// passed over, and nameless events such as text are skipped by the null check.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			tagNameOfProtocol = xmlPullParser.getName();
			if (tagNameOfProtocol != null) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("id".equalsIgnoreCase(tagNameOfProtocol)) {
						category.mId = XmlTextReader.readText(xmlPullParser,
								tagNameOfProtocol, null);
					} else if ("title".equalsIgnoreCase(tagNameOfProtocol)) {
						category.mTitle = XmlTextReader.readText(xmlPullParser,
								tagNameOfProtocol, null);
					} else if ("typeid".equalsIgnoreCase(tagNameOfProtocol)) {
						category.mTypeId = XmlTextReader.readText(xmlPullParser,
								tagNameOfProtocol, null);
					} else if ("typename".equalsIgnoreCase(tagNameOfProtocol)) {
						category.mTypeName = XmlTextReader.readText(xmlPullParser,
								tagNameOfProtocol, null);
					} else if ("bgaudio".equalsIgnoreCase(tagNameOfProtocol)) {
						// BgAudio.parse returns while the parser sits on the bgaudio end tag. The
						// break and next() below then step past it, so that end tag never reaches
						// the tagStartFrom check here. Each bgaudio tag appends one entry, and
						// duplicates are kept.
						category.mBgMusicList.add(BgAudio.parse(xmlPullParser,
								tagNameOfProtocol));
					}
					break;
				case XmlPullParser.END_TAG:
					// tagStartFrom is dereferenced on every named end tag, so it must not be null.
					// On a match the parser is left on that end tag.
					if (tagStartFrom.equalsIgnoreCase(tagNameOfProtocol)) {
						return category;
					}
					break;
				}
			}
			eventType = xmlPullParser.next();
		}
		// Reached only when the document ends before the closing tag, giving back whatever was
		// read so far.
		return category;
	}

	/**
	 * 该Category是否空category
	 */
	public boolean isEmpty() {
		// A category with type fields but no audio entries still counts as empty.
		return mBgMusicList == null || mBgMusicList.isEmpty();
	}

	/**
	 * 背景音乐定义
	 */
	public static class BgAudio implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * 音乐名称
		 */
		public String mName;
		/**
		 * 音乐地址
		 */
		public String mAudioUrl;
		/**
		 * 其他格式的音乐地址.
		 */
		public String mAudioUrl2;
		/**
		 * 是否需要将音频重采样.{@link #mNeedResample}==true才表示需要.
		 */
		public boolean mNeedResample = false;

		/**
		 * 解析音乐对象，遇到 tagStartFrom 的结束标签时返回
		 */
		public static final BgAudio parse(XmlPullParser xmlPullParser,
				String tagStartFrom) throws XmlPullParserException, IOException {
			BgAudio bgAudio = new BgAudio();
			String tagNameOfProtocol = null;
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				tagNameOfProtocol = xmlPullParser.getName();
				if (tagNameOfProtocol != null) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("name".equalsIgnoreCase(tagNameOfProtocol)) {
							bgAudio.mName = XmlTextReader.readText(xmlPullParser,
									tagNameOfProtocol, null);
						} else if ("audiourl"
								.equalsIgnoreCase(tagNameOfProtocol)) {
							bgAudio.mAudioUrl = XmlTextReader.readText(xmlPullParser,
									tagNameOfProtocol, null);
						} else if ("audiourl2"
								.equalsIgnoreCase(tagNameOfProtocol)) {
							bgAudio.mAudioUrl2 = XmlTextReader.readText(
									xmlPullParser, tagNameOfProtocol, null);
						}
						break;
					case XmlPullParser.END_TAG:
						// Tags inside the entry other than name, audiourl and audiourl2 are
						// skipped until this end tag returns the entry.
						if (tagStartFrom.equalsIgnoreCase(tagNameOfProtocol)) {
							return bgAudio;
						}
						break;
					}
				}
				eventType = xmlPullParser.next();
			}
			return bgAudio;
		}
	}
}

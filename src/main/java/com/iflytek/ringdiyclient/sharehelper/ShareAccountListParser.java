/*
 * Turns an XML share-account list into CommunityAccount objects by walking pull-parser events.
 * Each "item" start tag creates a new account and appends it at once. The recognised child tags
 * that follow set fields on that most recent account from their text. Unknown tags are ignored,
 * and parsing stops at the closing "share_account_list" tag or at the end of the document.
 */
package com.iflytek.ringdiyclient.sharehelper;

import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ShareAccountListParser {
	/**
	 * Builds a namespace-aware pull parser that reads the stream as UTF-8, then uses the shared
	 * event walk.
	 */
	public List<CommunityAccount> parse(InputStream inputStream)
			throws XmlPullParserException, IOException {
		XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
		parserFactory.setNamespaceAware(true);
		XmlPullParser parser = parserFactory.newPullParser();
		parser.setInput(inputStream, "utf-8");

		return parse(parser);
	}

	protected List<CommunityAccount> parse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		String tag;
		CommunityAccount caccount = null;
		List<CommunityAccount> list = new ArrayList<CommunityAccount>();

		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			tag = parser.getName();
			// Events without a name, such as text, are skipped.
			if (tag == null) {
				eventType = parser.next();
				continue;
			}
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// "item" is matched case-sensitively, while every field tag is matched ignoring
				// case.
				if ("item".equals(tag)) {
					caccount = new CommunityAccount();
					list.add(caccount);
				} else if ("id".equalsIgnoreCase(tag)) {
					caccount.setId(XmlResourceParserHelper.getTextValue(parser,
							tag));
				} else if ("logo".equalsIgnoreCase(tag)) {
					caccount.setLogoPath(XmlResourceParserHelper.getTextValue(
							parser, tag));
				} else if ("logofrom".equalsIgnoreCase(tag)) {
					caccount.setLogoFrom(XmlResourceParserHelper.getTextValue(
							parser, tag));
				} else if ("shareweb_name".equalsIgnoreCase(tag)) {
					caccount.setShareWebName(XmlResourceParserHelper
							.getTextValue(parser, tag));
				} else if ("bind_url".equalsIgnoreCase(tag)) {
					caccount.setBindUrl(XmlResourceParserHelper.getTextValue(
							parser, tag));
				} else if ("nick_name".equalsIgnoreCase(tag)) {
					caccount.setUserName(XmlResourceParserHelper.getTextValue(
							parser, tag));
				} else if ("passwd".equalsIgnoreCase(tag)) {
					caccount.setPassword(XmlResourceParserHelper.getTextValue(
							parser, tag));
				} else if ("status".equalsIgnoreCase(tag)) {
					// Boolean.parseBoolean gives true only for "true" in any letter case; any
					// other text, including null, leaves the status false.
					String status = XmlResourceParserHelper.getTextValue(
							parser, tag);
					boolean bindStatus = false;
					try{
						bindStatus = Boolean.parseBoolean(status);
					}catch(Exception e){
						e.printStackTrace();
					}
					caccount.setBindStatus(bindStatus);
				}
				break;
			case XmlPullParser.END_TAG:
				// Returns as soon as the list's closing tag is seen, so anything after it is not
				// read.
				if ("share_account_list".equalsIgnoreCase(tag)) {
					return list;
				}
				break;
			}
			eventType = parser.next();
		}
		return list;
	}
}

package com.iflytek.voicechange;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the voice list from an xml resource: &lt;voicer id="1" name="..." icon="drawable name"/&gt;
 * elements, in order. An unreadable list fails with the parser's exception.
 */
public final class VoicerListParser {

	private VoicerListParser() {
	}

	public static List<Voicer> parse(int xmlResId, Context context) throws XmlPullParserException, IOException {
		List<Voicer> list = new ArrayList<Voicer>();
		XmlResourceParser p = context.getResources().getXml(xmlResId);
		try {
			int ev = p.getEventType();
			while (ev != XmlPullParser.END_DOCUMENT) {
				if (ev == XmlPullParser.START_TAG && "voicer".equals(p.getName())) {
					int id = p.getAttributeIntValue(null, "id", 0);
					String name = p.getAttributeValue(null, "name");
					String icon = p.getAttributeValue(null, "icon");
					list.add(new Voicer(id, name, icon));
				}
				ev = p.next();
			}
		} finally {
			p.close();
		}
		return list;
	}
}

/*
 * Reads one record element from a pull parser, starting at its opening tag and returning at its
 * matching end tag. Tag names are matched without regard to case, and id, title, audiourl and
 * content fill the four public fields. Other tags are ignored. If the document ends before the
 * closing tag, the partly filled record is still returned.
 */
package com.iflytek.http.protocol.queryrecordexamples;

import java.io.IOException;
import java.io.Serializable;

import com.iflytek.xml.XmlTextReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 处理查询语音示例的返回值
 *
 */
public class Record implements Serializable {

    private static final long serialVersionUID = 9116327634567229055L;

    public String mId;
    public String mTitle;
    public String mAudioUrl;
    public String mContent;

    public static Record parserRecord(XmlPullParser xpp)
            throws XmlPullParserException, IOException {
        Record record = new Record();
        int event = xpp.getEventType();

        while (event != XmlPullParser.END_DOCUMENT) {
            String name = xpp.getName();
            // Events without a name, such as text, are skipped; field text is taken by
            // XmlTextReader at the start tag.
            if (name == null) {
                event = xpp.next();
                continue;
            }
            switch (event) {
                case XmlPullParser.START_TAG:
                    if ("id".equalsIgnoreCase(name)) {
                        record.mId = XmlTextReader.readText(xpp, name, null);
                    } else if ("title".equalsIgnoreCase(name)) {
                        record.mTitle = XmlTextReader.readText(xpp, name, null);
                    } else if ("audiourl".equalsIgnoreCase(name)) {
                        record.mAudioUrl = XmlTextReader.readText(xpp, name, null);
                    } else if ("content".equalsIgnoreCase(name)) {
                        record.mContent = XmlTextReader.readText(xpp, name, null);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Returns on the first closing record tag, leaving the parser there so the
                    // caller continues after this record.
                    if ("record".equalsIgnoreCase(name)) {
                        //结束
                        return record;
                    }
            }
            event = xpp.next();
        }
        return record;
    }
}

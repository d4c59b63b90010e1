/*
 * Parses the XML reply to the recording-examples query into a QueryRecordExamplesResult. The
 * status, return code and description are copied into the result. Each record element is handed to
 * Record.parserRecord, which consumes it up to its end tag, and addRecord then keeps it only if it
 * has a title. Parsing stops at the closing result tag or at the end of the document.
 */
package com.iflytek.http.protocol.queryrecordexamples;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 语音示例
 *
 */

public final class RecordExamplesParser extends ResultParser {

    @Override
    protected final BaseResult parseResult(XmlPullParser xpp)
            throws XmlPullParserException, IOException {
        QueryRecordExamplesResult mResult = new QueryRecordExamplesResult();
        int event = xpp.getEventType();

        while (event != XmlPullParser.END_DOCUMENT) {
            String name = xpp.getName();
            // Nameless events such as text are skipped before the switch reads the tag name.
            if (name == null) {
                event = xpp.next();
                continue;
            }
            switch (event) {
                case XmlPullParser.START_TAG:
                    if ("status".equalsIgnoreCase(name)) {
                        mResult.setStatus(XmlTextReader.readText(xpp, "status", null));
                    } else if ("returncode".equalsIgnoreCase(name)) {
                        mResult.setReturnCode(XmlTextReader.readText(xpp, "returncode", null));
                    } else if ("returndesc".equalsIgnoreCase(name)) {
                        mResult.setReturnDesc(XmlTextReader.readText(xpp, "returndesc", null));
                    } else if ("record".equalsIgnoreCase(name)) {
                        // parserRecord advances the shared parser past this record, so the loop
                        // resumes after its end tag.
                        Record record = Record.parserRecord(xpp);
                        mResult.addRecord(record);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Returns at the closing result tag, so content after it is not read.
                    if ("result".equalsIgnoreCase(name)) {
                        // 结束
                        return mResult;
                    }
            }
            event = xpp.next();
        }

        return mResult;
    }

}

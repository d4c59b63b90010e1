/*
 * Parses the XML reply of the updateuserdownloadringstatus request into an
 * UpdateUserDownloadRingStatusResult. The pull parser is walked from its current event. For each
 * recognized start tag, XmlTextReader reads the text and it is stored on the result. Parsing stops
 * at the closing result tag or at the end of the document.
 */
package com.iflytek.http.protocol.updateuserdownloadringstatus;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.utility.NumberParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class UpdateUserDownloadRingStatusParser extends ResultParser {

    @Override
    protected final BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {

        UpdateUserDownloadRingStatusResult result = new UpdateUserDownloadRingStatusResult();
        int evtType = parser.getEventType();
        String node = "";

        while (evtType != XmlPullParser.END_DOCUMENT) {
            node = parser.getName();
            if (evtType == XmlPullParser.START_TAG) {
                // status and returndesc match case-sensitively, while the other tags ignore case,
                // so both "ReturnCode" and "returncode" are read.
                if ("status".equals(node)) {
                    String status = XmlTextReader.readText(parser, "status", null);
                    result.setStatus(status);
                } else if ("returndesc".equals(node)) {
                    String returnDesc = XmlTextReader.readText(parser, "returndesc", null);
                    result.setReturnDesc(returnDesc);
                } else if ("returncode".equalsIgnoreCase(node)) {
                    String returnCode = XmlTextReader.readText(parser, node, null);
                    result.setReturnCode(returnCode);
                } else if ("setdiyring".equalsIgnoreCase(node)) {
                    String colorRingStatuc = XmlTextReader.readText(parser, node, null);
                    result.setColorRingStatuc( colorRingStatuc);
                } else if ("canceltimes".equalsIgnoreCase(node)) { // 取消次数
		    	String cancelTimesString = XmlTextReader.readText(parser, node, null);
		    	// 0 is passed to NumberParser as the default value for the count.
		    	int canclTimes = NumberParser.parseInt(cancelTimesString, 0);
		    	result.mCancelTimes = canclTimes;
                } else if ("downloadtimes".equalsIgnoreCase(node)) { // 下载次数
		    	String downloadString = XmlTextReader.readText(parser, node, null);
		    	int downloadTimes = NumberParser.parseInt(downloadString, 0);
		    	result.mDownloadTimes = downloadTimes;
                }
            }
            // Stopping at the closing result tag leaves any later content unread. If none of the
            // tags appear, the result is returned without any setter having been called.
            if (evtType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(node))
                break;
            evtType = parser.next();
        }
        return result;
    }

}

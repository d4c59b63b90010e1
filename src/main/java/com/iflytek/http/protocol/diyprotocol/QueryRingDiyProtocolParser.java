/*
 * Reads the reply to the ring-DIY user agreement query. parse steps through pull-parser events
 * starting from the current one. It copies status, returndesc and returncode into the base result
 * fields, and title and content into the public fields of QueryRingDiyProtocolResult. It returns
 * at the first closing result tag or at the end of the document, so any elements after that tag
 * are not read.
 */
package com.iflytek.http.protocol.diyprotocol;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryRingDiyProtocolParser extends BaseResultParser
{
	/**
	 * 解析查询相关Xml出参
	 * 
	 * @param mParser
	 *            解析器
	 * @return 彩铃定制用户协议查询结果
	 * @throws XmlPullParserException
	 *             解析类异常
	 * @throws IOException
	 *             xml解析文件异常
	 */
    @Override
	protected BaseResult parse(XmlPullParser mParser) throws XmlPullParserException, IOException {
		int eventType = mParser.getEventType();
		String nodeName;
		QueryRingDiyProtocolResult result = new QueryRingDiyProtocolResult();
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			nodeName = mParser.getName();
			switch (eventType)
			{
			case XmlPullParser.START_TAG:
			{
				// "status" and "returndesc" are matched case-sensitively, while the other tags use
				// equalsIgnoreCase. So a "Status" tag is skipped, but "ReturnCode" is accepted.
				if ("status".equals(nodeName))
				{
					result.setStatus(XmlResourceParserHelper.getTextValue(mParser, nodeName));
				}
				else if ("returndesc".equals(nodeName))
				{
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(mParser, nodeName));
				}
				else if ("returncode".equalsIgnoreCase(nodeName))
				{
					result.setReturnCode(XmlResourceParserHelper.getTextValue(mParser, nodeName));
				}
				else if ("title".equalsIgnoreCase(nodeName))
				{
					result.mTitle = XmlResourceParserHelper.getTextValue(mParser, nodeName);
				}
				else if ("content".equalsIgnoreCase(nodeName))
				{
					String content = XmlResourceParserHelper.getTextValue(mParser, nodeName);
					if(content != null){
						// Each literal backslash-n pair in the text becomes a real newline. For
						// example, the text line1, backslash, n, line2 turns into two lines.
						// Missing text is stored as an empty string, so once a content tag has
						// been read mContent is not null.
						result.mContent = content.replace("\\n", "\n");
					}else{
						result.mContent = "";
					}
					
				}
				break;
			}
			case XmlPullParser.END_TAG:
			{
				// Stops at the end of the result element, even if more of the document follows.
				if ("result".equalsIgnoreCase(nodeName))
				{
					return result;
				}
				break;
			}
			}
			eventType = mParser.next();
		}
		return result;
	}
}

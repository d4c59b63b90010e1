/*
 * Parses the user-info response used for the payment advertisement query into a
 * QueryUserInfoResult. It reads status fields plus nested business and account info, delegating
 * each nested element to its own parse method, and stops at the closing result tag.
 */
package com.iflytek.http.protocol.queryuserinfo;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取支付广告接口
 * 
 * 
 */
public class QueryADParser extends BaseResultParser {

	@Override
	public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {

		// Produces the same result type as the user-info query, since QueryUserInfoRequest routes
		// its response here.
		QueryUserInfoResult result = new QueryUserInfoResult();
		int nodeType = parser.getEventType();

		while (nodeType != XmlPullParser.END_DOCUMENT) {
			String nodeName = parser.getName();
			switch (nodeType) {
				case XmlPullParser.START_TAG:
					// Unlike the other parsers here, all tags match in any letter case.
					if ("status".equalsIgnoreCase(nodeName)) {
						result.setStatus(XmlResourceParserHelper.getTextValue(parser, nodeName));
					} else if ("returncode".equalsIgnoreCase(nodeName)) {
						result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, nodeName));
					} else if ("returndesc".equalsIgnoreCase(nodeName)) {
						result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, nodeName));
					} else if ("userbussnessinfo".equalsIgnoreCase(nodeName)) {
						// UserBussnessInfo.parse takes only the parser, while AccountInfo.parse
						// also receives the tag name.
						result.setUserBussnessInfo(UserBussnessInfo.parse(parser));
					} else if ("accountinfo".equalsIgnoreCase(nodeName)) {
						result.setAccountInfo(AccountInfo.parse(parser, nodeName));
					}
					break;
				case XmlPullParser.END_TAG:
					// Returns at the first closing result tag.
					if ("result".equalsIgnoreCase(nodeName)) {
						return result;
					}
					break;
				default:
					break;
			}

			nodeType = parser.next();
		}

		// Reached only if the document ends without a closing result tag.
		return result;
	}
}

/*
 * Reads a friends-query reply from a pull parser into a QueryFriendUseClientResult: status, return
 * code, return description and a WeiboFriends object. It steps through events from the current
 * position, skips unnamed ones and acts only on start tags. It returns at the closing result tag,
 * or at the end of the document if that tag never comes.
 */
package com.iflytek.http.protocol.queryfrienduseclient;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryFriendUseClientParser extends BaseResultParser {

	@Override
	protected BaseResult parse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		QueryFriendUseClientResult result = new QueryFriendUseClientResult();
		 int eventType = parser.getEventType();
		 while (eventType != XmlPullParser.END_DOCUMENT) {
             final String name = parser.getName();  
            
             if (name == null){
            	 eventType = parser.next();
            	 continue;
             }
             switch (eventType) {     
                 case XmlPullParser.START_TAG:  
                     if ("status".equals(name)) {
                         result.setStatus(XmlResourceParserHelper.getTextValue(parser, name));
                     } else if ("returndesc".equals(name)) {
                     	result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, name));
                     } else if ("returncode".equalsIgnoreCase(name)) {
                         result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, name));
                     } else if ("friends".equalsIgnoreCase(name)){
                    	 // The friends subtree is read by WeiboFriends.parse, which advances the
                    	 // same parser, and is stored straight into the public field. A repeated
                    	 // friends element replaces the earlier one.
                    	 result.mFriends = WeiboFriends.parse(parser, name);
                     }
                     break; 
                 case XmlPullParser.END_TAG:
	            	      if ("result".equalsIgnoreCase(name)) {
	                           return result;
	            	      }
            }
		    eventType = parser.next();
		 }
		return result;
	}

}

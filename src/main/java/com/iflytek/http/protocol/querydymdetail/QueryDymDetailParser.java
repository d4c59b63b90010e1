/*
 * Reads a dynamic-detail reply from a pull parser into a QueryDymDetailResult: status fields,
 * paging fields, every comment element and one dym element. It walks events from the parser's
 * current position and dispatches on start-tag names. It stops at the closing result tag, or at
 * the end of the document if that tag never comes. Comment and dym subtrees are read by
 * CommentInfo.parse and FriendsDymInfo.parse, which advance the same parser.
 */
package com.iflytek.http.protocol.querydymdetail;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.querycomment.QueryCommentResult;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryDymDetailParser extends BaseResultParser {

	@Override
	protected BaseResult parse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		QueryDymDetailResult result = new QueryDymDetailResult();
		 int eventType = parser.getEventType();
		 while (eventType != XmlPullParser.END_DOCUMENT) {
             final String name = parser.getName();  
            
             // Events without a name, such as text, are stepped over here, so only tags reach the
             // switch.
             if (name == null){
            	 eventType = parser.next();
            	 continue;
             }
             switch (eventType) {     
                 case XmlPullParser.START_TAG:  
                     // Only status and returndesc match case-sensitively; the other names ignore
                     // case, so <PGCOUNT> is read but <STATUS> is not.
                     if ("status".equals(name)) {
                         result.setStatus(XmlResourceParserHelper.getTextValue(parser, name));
                     } else if ("returndesc".equals(name)) {
                     	result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, name));
                     } else if ("returncode".equalsIgnoreCase(name)) {
                         result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, name));
                     } else if ("pgid".equalsIgnoreCase(name)) {
     			    	result.setPageId(XmlResourceParserHelper.getTextValue(parser, name));
     			    } else if ("pgcount".equalsIgnoreCase(name)) {
     			    	// Non-numeric or empty text makes Integer.parseInt throw
     			    	// NumberFormatException, which this method does not catch.
     			    	int c = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
     			    	result.setPageCount(c);
     			    } else if ("total".equalsIgnoreCase(name)) {
     			    	int total = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
     			    	result.setTotal(total);
     			    } else if ("pgsize".equalsIgnoreCase(name)) {
     			    	int pagesize = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
     			    	result.setPageSize(pagesize);
     			    } else if ("page".equalsIgnoreCase(name)) {
     			    	int index = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
     			    	result.setPageIndex(index);
     			    } else if ("comment".equalsIgnoreCase(name)){
     			    	result.addCommentItem(QueryCommentResult.CommentInfo.parse(parser, name));
     			    } else if ("dym".equalsIgnoreCase(name)){
     			    	// A later dym element replaces an earlier one, while each comment element
     			    	// is appended in document order.
     			    	result.setDynamic(FriendsDymInfo.parse(parser, name));
     			    }
                     break;  
	            case XmlPullParser.END_TAG:
	            	      // Returning here stops reading at the closing result tag, so anything
	            	      // after it is left unread.
	            	      if ("result".equalsIgnoreCase(name)) {
	                           return result;
	            	      }
            }
		    eventType = parser.next();
		 }
		return result;
	}

}

/*
 * Reads a dynamic-list reply from a pull parser into a QueryDymListResult, collecting status
 * fields, paging fields and one FriendsDymInfo per dym element. It loops over events from the
 * parser's current position and handles start tags by name. It returns once the closing result tag
 * is seen or the document ends. Each dym subtree is read by FriendsDymInfo.parse, which advances
 * the same parser.
 */
package com.iflytek.http.protocol.querydymlist;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryDymListParser extends BaseResultParser {
	@Override
	protected BaseResult parse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		   QueryDymListResult result = new QueryDymListResult();
		    			 
		    int eventType = parser.getEventType();
		    while (eventType != XmlPullParser.END_DOCUMENT) {
		        // Null names are not skipped here as they are in the detail parser. Calling equals
		        // on the string literals keeps a null name from throwing.
		        final String name = parser.getName();  
	
		        switch (eventType) {     
		            case XmlPullParser.START_TAG:     
		            	if ("status".equals(name)) {
		                    result.setStatus(XmlResourceParserHelper.getTextValue(parser, name));
		                } else if ("returncode".equals(name)) {
		                    result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, name));
		            	} else if ("returndesc".equals(name)){
		            		result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, name));
		            	}else if ("pgid".equalsIgnoreCase(name)) {
					    	result.setPageId(XmlResourceParserHelper.getTextValue(parser, name));
					    } else if ("total".equalsIgnoreCase(name)) {
					    	// Non-numeric total, pgcount, pgsize or page text makes
					    	// Integer.parseInt throw, and the exception propagates out of this
					    	// method.
					    	int total = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
					    	result.setTotal(total);
					    } else if ("pgcount".equalsIgnoreCase(name)) {
					    	int pgcount = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
					    	result.setPageCount(pgcount);
					    } else if ("pgsize".equalsIgnoreCase(name)) {
					    	int pgsize = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
					    	result.setPageSize(pgsize);
					    } else if ("page".equalsIgnoreCase(name)) {
					    	int pg = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
					    	result.setPageIndex(pg);
					    } else if ("dym".equalsIgnoreCase(name)) {
					    	result.addItem(FriendsDymInfo.parse(parser, name));
					    } 
		            	                       
		        }
		        // This check runs after the switch rather than as a case, with the same effect:
		        // reading stops at the closing result tag.
		        if (eventType == XmlPullParser.END_TAG &&  "result".equalsIgnoreCase(name)) {
	                return result;
			    }
		        eventType = parser.next();
		    }
		    return result;
	}

}

/*
 * Reads a keyword-search reply from an XML pull parser into a SearchRingResResult, walking events
 * until the document ends or the result element closes. Header tags, matched by name without
 * regard to case, fill the status, paging and keyword fields. Each resitem element builds one
 * QueryRingResListResult.RingResItem whose child tags set its fields. The isMatchItem flag,
 * switched by the reslist and relatelist start tags, decides at each resitem end tag whether the
 * item joins the match list or the related list.
 */
package com.iflytek.http.protocol.searchprogresource;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SearchRingResParser extends BaseResultParser{

	@Override
	protected BaseResult parse(XmlPullParser pullParser) throws XmlPullParserException, IOException {
		SearchRingResResult result = new SearchRingResResult();
		QueryRingResListResult.RingResItem item = null;
		// Starts true, so resitem elements that come before any reslist or relatelist tag are
		// filed as match items.
		boolean isMatchItem = true;
		int eventType = pullParser.getEventType();
		while(eventType != XmlPullParser.END_DOCUMENT)
		{
			String name = pullParser.getName();
			// Events without a name, such as text or the document start, are skipped here so that
			// the name comparisons below never run on null.
			if(name == null)
			{
				eventType = pullParser.next();
				continue;
			}
			if(eventType == XmlPullParser.START_TAG)
			{
				if(name.equalsIgnoreCase("status"))
				{
					result.setStatus(XmlResourceParserHelper.getTextValue(pullParser, name));
				}else if(name.equalsIgnoreCase("returncode"))
				{
					result.setReturnCode(XmlResourceParserHelper.getTextValue(pullParser, name));
				}else if(name.equalsIgnoreCase("returndesc"))
				{
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(pullParser, name));
				}
				else if(name.equalsIgnoreCase("pgid"))
				{
					result.setPageId(XmlResourceParserHelper.getTextValue(pullParser, name));
				}
				else if(name.equalsIgnoreCase("pgcount"))
				{
					// Integer.parseInt throws NumberFormatException on empty or non-numeric text.
					// The exception leaves this method and the partly built result is lost; the
					// same holds for pgsize, total and page.
					result.setPageCount(Integer.parseInt(XmlResourceParserHelper.getTextValue(pullParser, name)));
				}
				else if(name.equalsIgnoreCase("pgsize"))
				{
					result.setPageSize(Integer.parseInt(XmlResourceParserHelper.getTextValue(pullParser, name)));
				}
				else if(name.equalsIgnoreCase("total"))
				{
					result.setTotal(Integer.parseInt(XmlResourceParserHelper.getTextValue(pullParser, name)));
				}else if(name.equalsIgnoreCase("page"))
				{
					// The page tag sets the numeric page index, while pgid is kept separately as a
					// string page id.
					result.setPageIndex(Integer.parseInt(XmlResourceParserHelper.getTextValue(pullParser, name)));
				}else if(name.equalsIgnoreCase("matchcount"))
				{
					result.setMatchCount(XmlResourceParserHelper.getTextValue(pullParser, name));
				}else if(name.equalsIgnoreCase("keyword"))
				{
					result.setKeyWord(XmlResourceParserHelper.getTextValue(pullParser, name));
				}
				else if(name.equalsIgnoreCase("reslist"))
				{
					isMatchItem = true;
				}
				else if(name.equalsIgnoreCase("relatelist"))
				{
					isMatchItem = false;
				}
				else if(name.equalsIgnoreCase("resitem"))
				{
					// A fresh item for each resitem keeps items already added to a list from being
					// changed by later child tags.
					item = new QueryRingResListResult.RingResItem();
				}
				else if(name.equalsIgnoreCase("id"))
				{
					// This and the following child tags must sit inside a resitem element, because
					// item stays null until the first resitem start tag.
					item.setId(XmlResourceParserHelper.getTextValue(pullParser, name));
				}
				else if(name.equalsIgnoreCase("dymid"))
				{
					item.setDymId(XmlResourceParserHelper.getTextValue(pullParser, name));
				}
				else if(name.equalsIgnoreCase("title"))
				{
					item.setTitle(XmlResourceParserHelper.getTextValue(pullParser, name));
				}
				else if(name.equalsIgnoreCase("size"))
				{
					item.setSize(XmlResourceParserHelper.getTextValue(pullParser, name));
				}else if(name.equalsIgnoreCase("audiourl"))
				{
					item.setAudioUrl(XmlResourceParserHelper.getTextValue(pullParser, name));
				}else if(name.equalsIgnoreCase("downloadcount"))
				{
					item.setDownloadCount(XmlResourceParserHelper.getTextValue(pullParser, name));
				}else if(name.equalsIgnoreCase("type"))
				{
					item.setType(XmlResourceParserHelper.getTextValue(pullParser, name));
				}else if(name.equalsIgnoreCase("likecount"))
				{
					item.setLikeCount(XmlResourceParserHelper.getTextValue(pullParser, name));
				}else if(name.equalsIgnoreCase("picurl"))
				{
					item.setPicUrl(XmlResourceParserHelper.getTextValue(pullParser, name));
				}
			}else if (eventType == XmlPullParser.END_TAG) {
				if(name.equalsIgnoreCase("resitem"))
				{
					// The flag holds the choice made by the most recent reslist or relatelist
					// start tag. For example, after relatelist opens, every following resitem goes
					// to the related list until a reslist tag appears.
					if(isMatchItem)
						result.addMatchItem(item);
					else 
						result.addRelateItem(item);
				}
				else if(name.equalsIgnoreCase("result"))
				{
					// Closing the result element ends parsing early, so anything after it in the
					// document is ignored.
					break;
				}
			}
			eventType = pullParser.next();
		}
		return result;
	}

}

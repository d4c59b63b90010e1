/*
 * Turns a search-ring response, in JSON or XML, into a SearchRingResult. When a nested "result"
 * object exists, the JSON path passes it to parsePageInfo; otherwise it reads status, return and
 * paging keys from the top level. In both cases fillSearchFields then reads search fields and ring
 * items from the top-level object. The XML path walks pull-parser events and maps recognised start
 * tags onto fields, stopping at the closing result tag. Only JSON sets singer, song, tolerance and
 * keyword type, and only XML sets fine, vssid, log and ring count.
 */
package com.iflytek.http.protocol.searchringandsuit;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.utility.NumberParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**搜索铃声解析*/
public final class SearchRingResultParser extends JsonResultParser
{
	@Override
	protected final BaseResult parseJsonText(String str)
	{
		// Stays null for empty input or input that parses to a null object, so callers get null
		// rather than an empty result.
		SearchRingResult searchRingResult = null;
		if(!TextUtils.isEmpty(str))
		{
			JSONObject jsonObject = JSONObject.parseObject(str);
			if(jsonObject != null)
			{
				JSONObject resultObject = jsonObject.getJSONObject("result");
				searchRingResult = new SearchRingResult();
				if(resultObject != null)
				{
					parsePageInfo(searchRingResult, resultObject);
					
					// The top-level object is passed here, not resultObject, so search fields and
					// rings are read from beside result rather than inside it.
					fillSearchFields(searchRingResult, jsonObject);
				}
				else
				{
					if(jsonObject.containsKey("status"))
					{
						searchRingResult.setStatus(jsonObject.getString("status"));
					}
					if(jsonObject.containsKey("returndesc"))
					{
						searchRingResult.setReturnDesc(jsonObject.getString("returndesc"));
					}
					if(jsonObject.containsKey("returncode"))
					{
						searchRingResult.setReturnCode(jsonObject.getString("returncode"));
					}
					if(jsonObject.containsKey("pgid"))
					{
						searchRingResult.setPageId(jsonObject.getString("pgid"));
					}
					if(jsonObject.containsKey("pcount"))
					{
						// This path reads the page count from "pcount", whereas the XML path reads
						// "pgcount"; each number is parsed with 0 passed as the fallback.
						searchRingResult.setPageCount(NumberParser.parseInt(jsonObject.getString("pcount"), 0));
					}
					if(jsonObject.containsKey("total"))
					{
						searchRingResult.setTotal(NumberParser.parseInt(jsonObject.getString("total"), 0));
					}
					if(jsonObject.containsKey("pgsize"))
					{
						searchRingResult.setPageSize(NumberParser.parseInt(jsonObject.getString("pgsize"), 0));
					}
					if(jsonObject.containsKey("page"))
					{
						searchRingResult.setPageIndex(NumberParser.parseInt(jsonObject.getString("page"), 0));
					}
					if(jsonObject.containsKey("hasmore"))
					{
						searchRingResult.setHasMore(jsonObject.getString("hasmore"));
					}
					fillSearchFields(searchRingResult, jsonObject);
				}
			}
		}
		return searchRingResult;
	}

	/**
	 * Copies each search field only when its key is present, so absent keys leave earlier values
	 * untouched, then collects the ring items.
	 */
	private static void fillSearchFields(SearchRingResult searchRingResult,
			JSONObject jsonObject)
	{
		if(jsonObject.containsKey("searchsid"))
		{
			searchRingResult.mSearchSid = jsonObject.getString("searchsid");
		}
		if(jsonObject.containsKey("searchtype"))
		{
			searchRingResult.mSearchType = jsonObject.getString("searchtype");
		}
		if(jsonObject.containsKey("keyword"))
		{
			searchRingResult.mKeyWord = jsonObject.getString("keyword");
		}
		if(jsonObject.containsKey("singer"))
		{
			searchRingResult.mSinger = jsonObject.getString("singer");
		}
		if(jsonObject.containsKey("song"))
		{
			searchRingResult.mSong = jsonObject.getString("song");
		}
		if(jsonObject.containsKey("tolerance"))
		{
			searchRingResult.mTolerance = jsonObject.getString("tolerance");
		}
		
		if(jsonObject.containsKey("keywordtype"))
		{
			searchRingResult.mKeyWordType = jsonObject.getString("keywordtype");
		}
		
		if(jsonObject.containsKey("ringinfos"))
		{
			JSONArray ringJson = jsonObject.getJSONArray("ringinfos");
			if(ringJson != null)
			{
				for (Object object : ringJson)
				{
					if(object != null)
					{
						// Each non-null entry is cast directly, so it must be a JSON object; items
						// whose needFilted() is true are not added.
						RingResItem ringResItem = new RingResItem((JSONObject) object);
						if(!ringResItem.needFilted())
						{
							searchRingResult.mRingList.add(ringResItem);
						}
					}
				}
				// When no ring survives, including an empty array, hasMore becomes "0" and total
				// 0, so the result reports no further pages. For example, three entries that are
				// all filtered out yield an empty list with total 0. This reset does not happen
				// when the ringinfos key is missing.
				if(searchRingResult.ringSize() <= 0)
				{
					searchRingResult.hasMore = "0";
					searchRingResult.total = 0;
				}
			}
		}
	}

	/**
	 * Public wrapper that exposes the protected parseJsonText unchanged.
	 */
	public final BaseResult parseJson(String jsonStr)
	{
		return parseJsonText(jsonStr);
	}

	@Override
	protected final BaseResult parseXml(XmlPullParser parser)
			throws XmlPullParserException, IOException
	{
		SearchRingResult recoRingResult = new SearchRingResult();
		// Starts from the parser's current event, so the caller decides where reading begins.
		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			// getName is read for every event; for non-tag events it can be null, which the
			// literal-first equals calls handle.
			String tag = parser.getName();

			switch (eventType)
			{
			case XmlPullParser.START_TAG:
				// status and returndesc are matched case-sensitively, while every other tag is
				// matched ignoring case.
				if ("status".equals(tag))
				{
					recoRingResult.setStatus(XmlTextReader.readText(parser, "status",
							null));
				}
				else if ("returndesc".equals(tag))
				{
					recoRingResult.setReturnDesc(XmlTextReader.readText(parser, "returndesc",
							null));
				}
				else if ("returncode".equalsIgnoreCase(tag))
				{
					recoRingResult.setReturnCode(XmlTextReader.readText(parser,
							"returncode", null));
				}
				else if ("pgid".equalsIgnoreCase(tag))
				{
					recoRingResult.setPageId(XmlTextReader.readText(parser, "pgid", null));
				}
				else if ("pgcount".equalsIgnoreCase(tag))
				{
					String pageCount = XmlTextReader.readText(parser, "pgcount", null);
					recoRingResult.setPageCount(NumberParser.parseInt(pageCount, 0));
				}
				else if ("page".equalsIgnoreCase(tag))
				{
					String causeStr = XmlTextReader.readText(parser, "page", null);
					recoRingResult.setPageIndex(NumberParser.parseInt(causeStr, 0));
				}
				else if ("pgsize".equalsIgnoreCase(tag))
				{
					String pageSize = XmlTextReader.readText(parser, tag, null);
					recoRingResult.setPageSize(NumberParser.parseInt(pageSize, 0));
				}
				else if ("total".equalsIgnoreCase(tag))
				{
					String total = XmlTextReader.readText(parser, "total", null);
					recoRingResult.setTotal(NumberParser.parseInt(total, 0));
				}
				else if ("hasmore".equalsIgnoreCase(tag))
				{
					recoRingResult.setHasMore(XmlTextReader
							.readText(parser, tag, null));
				}
				else if ("ringcount".equalsIgnoreCase(tag))
				{
					String nCount = XmlTextReader.readText(parser, tag, null);
					recoRingResult.mRingCount = NumberParser.parseInt(nCount, 0);
				}
				else if ("resitem".equalsIgnoreCase(tag))
				{
					// Each resitem element is parsed by RingResItem and appended, so repeated
					// elements build the list in document order.
					recoRingResult.addRing(RingResItem.parse(parser, tag));
				}
				else if ("searchsid".equalsIgnoreCase(tag))
				{
					recoRingResult.mSearchSid = XmlTextReader.readText(parser, tag, null);
				}
				else if ("searchtype".equalsIgnoreCase(tag))
				{
					recoRingResult.mSearchType = XmlTextReader.readText(parser, tag, null);
				}
				else if ("fine".equalsIgnoreCase(tag))
				{
					recoRingResult.mFine = XmlTextReader.readText(parser, tag, null);
				}
				else if("keyword".equalsIgnoreCase(tag))
				{
					recoRingResult.setKeyWord(XmlTextReader.readText(parser, tag, null));
				}
				else if("vssid".equalsIgnoreCase(tag))
				{
					recoRingResult.mVssid = XmlTextReader.readText(parser, tag, null);
				}
				else if("log".equalsIgnoreCase(tag))
				{
					recoRingResult.mVslog = XmlTextReader.readText(parser, tag, null);
				}
				break;
			case XmlPullParser.END_TAG:
				if ("result".equalsIgnoreCase(tag))
				{
					// Returning at the closing result tag leaves the parser positioned there;
					// without that tag the loop runs to the end of the document.
					return recoRingResult;
				}
				break;

			default:
				break;
			}

			eventType = parser.next();
		}
		return recoRingResult;
	}
}

package com.iflytek.stat;

import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;

/**
 * Statistics extra of a search: the search (sid, keyword, type, page), how the keyword came
 * (the text typed before an associate word was taken, the page source, the keyword source, hot
 * keyword or not, the associate word's position, exact or tolerant match) and the ring or the
 * entry acted on.
 */
public class SearchRingExt extends Ext {

	private static final long serialVersionUID = 1L;

	/** The search's id given by the server. */
	public String sid;

	public String keyword;

	public String srtype;

	public int page;

	public int total;

	/** The text typed before an associate word was taken (null when none was). */
	public String d;

	/** The page the search was started from. */
	public String psrc;

	/** Where the keyword came from (hot word, input, associate word, label, ...), 1-based. */
	public String kwfrom;

	/** "1" when the keyword is a hot keyword, else "0". */
	public String hot;

	/** The position of the associate word taken. */
	public String lenovopos;

	/** "0" for a tolerant (fuzzy) match, "1" for an exact one. */
	public String tole;

	public String ringid;

	public String ringname;

	public String singer;

	/** The entry acted on when it is not a ring (its place, id and name). */
	public String site;

	public String objid;

	public String objname;

	/** The search's fields without a result or a ring. */
	public static SearchRingExt getSearchExt(String d, String psrc, String kwfrom, String hot,
			String lenovoPos, String tole) {
		SearchRingExt ext = new SearchRingExt();
		ext.d = d;
		ext.psrc = psrc;
		ext.kwfrom = kwfrom;
		ext.hot = hot;
		ext.lenovopos = lenovoPos;
		ext.tole = tole;
		return ext;
	}

	/** The search's fields with its result. */
	public static SearchRingExt getSearchExt(SearchRingResult result, String d, String psrc, String kwfrom,
			String hot, String lenovoPos, String tole) {
		SearchRingExt ext = getSearchExt(d, psrc, kwfrom, hot, lenovoPos, tole);
		if (result != null) {
			ext.sid = result.mSearchSid;
			ext.keyword = result.mKeyWord;
			ext.srtype = result.mSearchType;
			ext.page = result.pageIndex;
			ext.total = result.getTotal();
		}
		return ext;
	}

	/** The search's fields with its result and the ring acted on (either may be null). */
	public static SearchRingExt getSearchExt(SearchRingResult result, String d, String psrc, String kwfrom,
			String hot, RingResItem item, String lenovoPos, String tole) {
		SearchRingExt ext = getSearchExt(result, d, psrc, kwfrom, hot, lenovoPos, tole);
		if (item != null) {
			ext.ringid = item.getId();
			ext.ringname = item.getTitle();
			ext.singer = item.mSinger;
		}
		return ext;
	}

	/** The search's fields with its result and an entry that is not a ring. */
	public static SearchRingExt getSearchExt(SearchRingResult result, String d, String psrc, String kwfrom,
			String hot, String site, String objId, String objName, String lenovoPos, String tole) {
		SearchRingExt ext = getSearchExt(result, d, psrc, kwfrom, hot, lenovoPos, tole);
		ext.site = site;
		ext.objid = objId;
		ext.objname = objName;
		return ext;
	}
}

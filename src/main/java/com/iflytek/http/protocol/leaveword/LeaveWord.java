/*
 * Holds one board word read from a fastjson object, with its fetched replies kept in mReList and a
 * separate reply total in rewordcntInt. The JSON constructor fills the string fields and builds a
 * ReLeaveWord for each non-null entry of "rewords". It then takes the total from "rewordcnt".
 * addReLeaveWord and deleteReword change the list and the total together, so a shown count follows
 * local edits.
 */
package com.iflytek.http.protocol.leaveword;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.utility.NumberParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 留言板上的一条留言: 留言板主人(msid), 留言人, 内容, 时间, 是否公开 ("1" 公开, "2" 仅双方可见),
 * 回复总数以及已取到的回复(新的在前)
 */
public class LeaveWord implements Serializable {

	private static final long serialVersionUID = 1L;

	public String wordid;
	/** 留言板主人 */
	public String msid;
	public String usid;
	public String usnm;
	public String uspic;
	/** "1": 会员 */
	public String usvip;
	/** 性别, 取 ViewHelper.Gender 的值 */
	public String usex;
	public String cnt;
	public String ctime;
	public String visible;
	/** 回复总数 */
	public int rewordcntInt;
	public List<ReLeaveWord> mReList = new ArrayList<ReLeaveWord>();

	public LeaveWord() {
	}

	public LeaveWord(JSONObject obj) {
		wordid = obj.getString("wordid");
		msid = obj.getString("msid");
		usid = obj.getString("usid");
		usnm = obj.getString("usnm");
		uspic = obj.getString("uspic");
		usvip = obj.getString("usvip");
		usex = obj.getString("usex");
		cnt = obj.getString("cnt");
		ctime = obj.getString("ctime");
		visible = obj.getString("visible");
		JSONArray rewords = obj.getJSONArray("rewords");
		if (rewords != null) {
			for (int i = 0; i < rewords.size(); i++) {
				JSONObject o = rewords.getJSONObject(i);
				if (o != null) {
					mReList.add(new ReLeaveWord(o));
				}
			}
		}
		// mReList.size() is handed to NumberParser as the fallback, so the replies must be read
		// before this line; a word with three reply entries and no "rewordcnt" ends with a total
		// of 3.
		rewordcntInt = NumberParser.parseInt(obj.getString("rewordcnt"), mReList.size());
	}

	public int reWordsSize() {
		return mReList == null ? 0 : mReList.size();
	}

	public boolean isVisible() {
		// Only "2" hides the word; null or any other value counts as visible.
		return !"2".equals(visible);
	}

	public boolean isVip() {
		return "1".equals(usvip);
	}

	/** A null or unmatched usex maps to Gender.None. */
	public ViewHelper.Gender getGender() {
		if (ViewHelper.Gender.Male.value.equals(usex)) {
			return ViewHelper.Gender.Male;
		} else if (ViewHelper.Gender.Female.value.equals(usex)) {
			return ViewHelper.Gender.Female;
		}
		return ViewHelper.Gender.None;
	}

	/** A new reply goes first, and counts in the total. */
	public void addReLeaveWord(ReLeaveWord reword) {
		if (reword == null) {
			return;
		}
		if (mReList == null) {
			mReList = new ArrayList<ReLeaveWord>();
		}
		mReList.add(0, reword);
		rewordcntInt++;
	}

	/** Drops the reply (and one from the total) when it is held. */
	public void deleteReword(ReLeaveWord reword) {
		// The total drops only when remove found an equal reply, and it never goes below zero.
		// ReLeaveWord does not override equals, so only the same instance is removed.
		if (mReList != null && mReList.remove(reword) && rewordcntInt > 0) {
			rewordcntInt--;
		}
	}
}

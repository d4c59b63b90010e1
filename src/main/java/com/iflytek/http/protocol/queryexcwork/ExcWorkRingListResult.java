/*
 * Holds one page of exclusive-page works as RingResItems, on top of the paging state of
 * BasePageResult.
 */
package com.iflytek.http.protocol.queryexcwork;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;

/**
 * 专属专题的作品(铃声)列表, 分页
 */
public class ExcWorkRingListResult extends BasePageResult {

	private static final long serialVersionUID = 1L;

	public ArrayList<RingResItem> mResItems = new ArrayList<RingResItem>();

	public int size() {
		// The list is a public field and can be set to null; size then reports 0.
		return mResItems == null ? 0 : mResItems.size();
	}
}

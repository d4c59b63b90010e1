/*
 * Collects the editors parsed from a response, in document order, next to the inherited paging
 * fields.
 */
package com.iflytek.http.protocol.pic.queryeditors;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.loadconfig.BaseUserInfo;

import java.util.ArrayList;
import java.util.List;

public class QueryImageEditorListResult extends BasePageResult
{
	private List<BaseUserInfo> mEditorList = new ArrayList<BaseUserInfo>();

	public void addItem(BaseUserInfo info)
	{
		this.mEditorList.add(info);
	}

	public List<BaseUserInfo> getEditorList()
	{
		return this.mEditorList;
	}

	/**
	 * Counts the entries actually held, which can be fewer than the server-reported total.
	 */
	public int getEditorSizeAvailable()
	{
		return this.mEditorList.size();
	}
}

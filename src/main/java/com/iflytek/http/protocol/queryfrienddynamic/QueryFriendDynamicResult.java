/*
 * Holds one page of friend dynamics with BasePageResult's paging state. isEmpty and size treat a
 * list set to null as empty.
 */
package com.iflytek.http.protocol.queryfrienddynamic;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友动态的结果（空的一个表示没有动态）：一页动态 mDymList，带翻页状态。
 */
public class QueryFriendDynamicResult extends BasePageResult
{
	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty and non-null; the parser appends to it.
	 */
	public List<FriendsDymInfo2> mDymList = new ArrayList<FriendsDymInfo2>();

	public boolean isEmpty()
	{
		return mDymList == null || mDymList.isEmpty();
	}

	public int size()
	{
		return mDymList == null ? 0 : mDymList.size();
	}
}

package com.iflytek.http.protocol.queryfrienddynamic;

import com.iflytek.http.protocol.BaseResult;

/**
 * 好友动态的结果（空的一个表示没有动态）。
 */
public class QueryFriendDynamicResult extends BaseResult
{
	private static final long serialVersionUID = 1L;
}

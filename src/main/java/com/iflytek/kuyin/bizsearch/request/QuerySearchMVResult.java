/*
 * Reply of an MV search, holding the listed MVs and the session id.
 */
package com.iflytek.kuyin.bizsearch.request;

import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.lib.http.result.BaseResult;

import java.util.List;

public class QuerySearchMVResult extends BaseResult {
	/** 
	 * 列表数据
	 */
	public List<MVSimple> data;

	/**
	 * 会话ID
	 */
	String ssid;
}

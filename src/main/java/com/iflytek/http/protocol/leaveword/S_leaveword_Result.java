/*
 * Carries the new word's id, which AddParser reads from the top-level "wordid" field.
 */
package com.iflytek.http.protocol.leaveword;

import com.iflytek.http.protocol.BaseResult;

/**
 * 发表留言(或回复)的返回结果: 新留言的编号
 */
public class S_leaveword_Result extends BaseResult {

	private static final long serialVersionUID = 1L;

	public String wordid;
}

/*
 * Holds the server's reply to adding a message, carrying the new message's id.
 */
package com.iflytek.kuyin.bizmine.mainpage.messageboard.request;

import com.iflytek.lib.http.result.BaseResult;

public class AddLeaveWordResult extends BaseResult {

	/**
	 * 留言id
	 */
	public String commentId;

}

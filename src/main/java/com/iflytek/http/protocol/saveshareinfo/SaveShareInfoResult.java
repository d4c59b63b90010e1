package com.iflytek.http.protocol.saveshareinfo;

import com.iflytek.http.protocol.BaseResult;

/**
 * The answer to saving a free-send (点送): the address of the page to share, and the id under
 * which the server keeps the send.
 */
public class SaveShareInfoResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public String mShareUrl;
	public String mShareId;
}

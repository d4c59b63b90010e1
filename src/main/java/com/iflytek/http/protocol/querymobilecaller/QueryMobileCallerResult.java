package com.iflytek.http.protocol.querymobilecaller;

import com.iflytek.http.protocol.BaseResult;

/**
 * The phone number of this SIM card, as the server found it; blank when unknown.
 */
public class QueryMobileCallerResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public String caller;
}

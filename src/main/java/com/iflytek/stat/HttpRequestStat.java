package com.iflytek.stat;

/**
 * RequestStat of a request sent over http.
 */
public class HttpRequestStat extends RequestStat {

	private static final long serialVersionUID = 1L;

	/** Http status of the answer, 0 before it arrives. */
	public int httpCode;
}

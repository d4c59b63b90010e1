package com.iflytek.http.protocol.exchangevipshare;

import com.iflytek.http.protocol.BaseResult;

/**
 * What to share after a VIP exchange: the text (shwd) and the page (shrurl).
 */
public class ExchangeVipShareResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public String shwd;
	public String shrurl;
}

package com.iflytek.http.protocol.exchangevip;

import com.iflytek.http.protocol.BaseResult;

/**
 * The VIP given for an exchange code: how many days, and the day it ends.
 */
public class ExchangeVipResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public String mFreeDays;
	public String mEndDate;
}

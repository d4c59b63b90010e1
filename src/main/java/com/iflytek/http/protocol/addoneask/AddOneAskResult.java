/*
 * Filled by AddOneAskParser: the posted request is null when the reply has no askring member, and
 * the coins are kept as text.
 */
package com.iflytek.http.protocol.addoneask;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;

/**
 * 发布一条求铃的返回结果: 发布的求铃, 以及用户剩余的金币
 */
public class AddOneAskResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	/** 发布的求铃 */
	public QueryAskRingListResult.AskRingItem mAskRingItem;

	/** 剩余的金币 */
	public String mRemainRewards;
}

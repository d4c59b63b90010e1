package com.iflytek.ui.bussness;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.DiyRingtoneRequest;
import com.iflytek.stat.RequestStat;

/** Told the outcome of a DIY ring request sent by DiyRingSender. */
public interface DiyRingCallback
{
	/** @param type the request's type id */
	void onDiyRingtoneSuccess(int type, DiyRingtoneRequest request, BaseResult result, RequestStat reqStat);

	/** @param type 1需开通彩铃，2需开通原创，3两者都需开通 */
	void onNeedRegRingtoneUser(int type, String caller);

	void onDiyTipError(String errorDesc, RequestStat reqStat);
}

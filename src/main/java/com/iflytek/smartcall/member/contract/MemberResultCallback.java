/*
 * Receives the results of MemberRequestModel's requests, one method per request kind. isError is
 * true when the request failed, and the result can be null even when isError is false.
 */
package com.iflytek.smartcall.member.contract;

import com.iflytek.http.protocol.discountact.DiscountActResult;
import com.iflytek.http.protocol.mvmemberstatus.MVMemberStatusResult;
import com.iflytek.http.protocol.serialnumber.SerialNumberResult;
import com.iflytek.phoneshow.model.BaseSmartCallResult;

/**
 * 请求结果的回调接口
 *
 */
public interface MemberResultCallback {
	void onSerialResult(boolean isError, SerialNumberResult serningResult);
	void onMemberStatusResult(boolean isError, MVMemberStatusResult result);
	void onDiscountResult(boolean isError, DiscountActResult discountResult);
	void onBaseResult(boolean isError, BaseSmartCallResult result);
}

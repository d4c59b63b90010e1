/*
 * Response carrying a list of push messages plus lastReadId. getList hands data to the generic
 * list handling of BaseListResult.
 */
package com.iflytek.kuyin.bizmine.messagecenter.messagecenterrequest;

import com.iflytek.corebusiness.model.PushMessage;
import com.iflytek.lib.http.result.BaseListResult;

import java.util.List;

/**
 * 消息列表
 * 
 */
public class QueryMessageListResult extends BaseListResult {
	private static final long serialVersionUID = -5002100699089647444L;
	public List<PushMessage> data;
	public String lastReadId;

	@Override
	public List getList() {
		return data;
	}
}

/*
 * Sends one cacheable request to Const.QUERY_PHONE_DOC, with the device's fixed phone name as the
 * phoneName query parameter. When the JSON reply passes the success check, the handler copies
 * phoneName and settingDoc from its data object into a PhonePrivilegeEvent and posts that on the
 * application event bus. Subscribers therefore get the result from the bus, since the request's
 * own finish callback is empty.
 */
package com.iflytek.callshow.request;

import com.iflytek.callshow.CallShowApplication;
import com.iflytek.callshow.base.AppTools;
import com.iflytek.callshow.base.CallShowConfig;
import com.iflytek.callshow.base.Const;
import com.iflytek.callshow.event.PhonePrivilegeEvent;
import com.iflytek.callshow.utils.log.Logger;

import in.srain.cube.request.CacheAbleRequest;
import in.srain.cube.request.CacheAbleRequest.ResultType;
import in.srain.cube.request.CacheAbleRequestDefaultHandler;
import in.srain.cube.request.JsonData;

/**
 * 从服务器中获取手机的设置说明文档
 *
 */
public class PhonePrivilegeRequest
{
	public static void quest()
	{
		CacheAbleRequest<PhonePrivilegeEvent> request = new CacheAbleRequest<PhonePrivilegeEvent>(
				new CacheAbleRequestDefaultHandler<PhonePrivilegeEvent>()
				{
					@Override
					public PhonePrivilegeEvent processOriginData(
							JsonData jsonData)
					{
						// A failed check is only logged, and no event is posted, so subscribers
						// hear nothing.
						if (!AppTools.checkJsonSuccess(jsonData))
						{
							Logger.log().e("CallShow request privilege error");
						}
						else
						{
							JsonData jsonData0 = jsonData.optJson("data");
							// 手机型号
							String phoneName = jsonData0.optString("phoneName");
							// 手机型设置权限文档
							String settingDoc = jsonData0.optString("settingDoc");
							PhonePrivilegeEvent event = new PhonePrivilegeEvent();
							event.phoneName = phoneName;
							event.settingDoc = settingDoc;
							CallShowApplication.getInstance().getEventBus().post(event);
						}
						// The result goes out only through the bus, so nothing is returned here.
						return null;
					}

					@Override
					public void onCacheAbleRequestFinish(
							PhonePrivilegeEvent arg0, ResultType arg1, boolean arg2)
					{
						
					}
				});
		request.getRequestData().addQueryData("phoneName", CallShowConfig.getFixedPhoneName());
		request.getRequestData().setRequestUrl(Const.QUERY_PHONE_DOC);
		request.send();
	}
}

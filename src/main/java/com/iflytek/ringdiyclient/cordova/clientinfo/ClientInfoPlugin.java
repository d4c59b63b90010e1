/*
 * A Cordova plugin with the single action cdv_getClientInfo. It collects fields from
 * ClientSession, plus the MAC address from MyApplication, into a fastjson object and returns it as
 * a JSON string through the success callback.
 */
package com.iflytek.ringdiyclient.cordova.clientinfo;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.bli.ClientSession;
import com.iflytek.ringdiyclient.cordova.modules.BasePlugin;
import com.iflytek.ui.MyApplication;

import org.apache.cordova.CallbackContext;

public class ClientInfoPlugin extends BasePlugin {
	private static final String ACTION_GETCLIENTINFO = "cdv_getClientInfo";
	
	@Override
	public String getFunctions() {
		return ACTION_GETCLIENTINFO;
	}

	@Override
	public String getVersion() {
		return "1.0.2";
	}

	@Override
	public boolean execute(String action, String args, CallbackContext callbackContext) {
		boolean handle = false;
		// Any other action goes to callBackError and returns false.
		if (ACTION_GETCLIENTINFO.equals(action)) {
			handle = true;
			String clientinfo = getClientInfo();
			callbackContext.success(clientinfo);
		}
		else
		{
			callBackError(callbackContext, action);
		}
		return handle;
	}
	
	
	private String getClientInfo()
	{
		JSONObject clientinfo = new JSONObject();
		ClientSession cs = ClientSession.getInstance();
		
		clientinfo.put("appid", cs.getAppId());
		clientinfo.put("uid", cs.getUid());
		clientinfo.put("imsi", cs.getImsi());
		clientinfo.put("imei", cs.imei);
		clientinfo.put("sid", cs.sid);
		clientinfo.put("apn", cs.getApn());
		clientinfo.put("nettype", cs.getNetType());
		clientinfo.put("protocolver", cs.getProtocolVersion());
		clientinfo.put("osid", cs.osId);
		// The user agent is cs.ua with a string resource, read from the Cordova activity by its
		// numeric id, appended directly with no separator.
		clientinfo.put("ua", cs.ua+cordova.getActivity().getString(2131427617));
		clientinfo.put("version", cs.getVersion());
		clientinfo.put("mac", MyApplication.getInstance().getMacAddress());
		clientinfo.put("appcode", ClientSession.getInstance().appCode);
		clientinfo.put("longitude", cs.longitude);
		clientinfo.put("latitude", cs.latitude);
		
		// The page gets one JSON string, not a structured object.
		return clientinfo.toString();
	}

}

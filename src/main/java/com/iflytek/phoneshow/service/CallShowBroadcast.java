/*
 * Receives any broadcast and uses it to start CallShowService2. When the application context is
 * set and that service is not found running, it first sends a statistics event that records which
 * action woke it.
 */
package com.iflytek.phoneshow.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.ipc.callshow.CallShowService2;
import com.iflytek.phoneshow.utils.AppTools;

import java.util.HashMap;
import java.util.Map;

public class CallShowBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		// The running check matches the service by its full class name, so this string must change
		// if the service class is renamed or moved.
		if(null != PhoneShowAPI.getApplicationContext() && !AppTools.isServiceRunning(PhoneShowAPI.getApplicationContext(), "com.iflytek.phoneshow.ipc.callshow.CallShowService2")){

			Map<String, Object> param = new HashMap<>();
			param.put("broad_cast_action_name",action);
			PhoneShowAPI.sendBuryData(context,new PhoneShowAPI.EventStatistics("broad_cast_pull_callshowservice",param));
		}

		// Reached on every broadcast, whether or not the service was already running.
		CallShowService2.startService(context);
	}

}

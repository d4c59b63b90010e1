/*
 * Handles broadcasts from the Getui push SDK by switching on the integer "action" extra. For a
 * payload broadcast, the JSON is parsed into a BaiduPushMessage and receipt is reported. The
 * message is then filtered by the user's push setting and by a per-id received flag in
 * "pushmsg_rc_sts_file.xml", and rebroadcast as "recved_sys_message" or "recved_user_message" when
 * PushDisplayPolicy allows. For a client-id broadcast, the id is saved in "getui_data_file.xml"
 * and ClientIdBinder binds again when the id, app version or logged-in user differs from the
 * stored "getui_bind" values.
 */
package com.iflytek.push.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.push.PushMessageReceiver;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.data.ClientSettings;
import com.iflytek.ui.data.PushDisplayPolicy;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.StringUtils;

public class GetuiPushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

		// Both handled actions read their data from the extras bundle; any other action value
		// falls through to default and is ignored.
		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			// A null payload drops the broadcast without a log; the bytes are decoded with the
			// platform default charset.
			if (payload != null) {
				String data = new String(payload);
				Log.d("GetuiSdkDemo", "Got Payload:" + data);
				LogUtils.d("个推", "透传消息 message=\"" + data);

				if (StringUtils.isNotEmpty(data)) {
					try {

						JSONObject json = (JSONObject) JSONObject.parse(data);
						BaiduPushMessage baidu_msg = new BaiduPushMessage(json);

						// Receipt is reported before the push-setting and duplicate checks, so
						// even suppressed or repeated notifications are counted as received.
						if (baidu_msg.isNotification()) {
							StatHelper.getInstance().reportPush(
									baidu_msg.mID, baidu_msg.mTitle, "1", "2");

							PushMessageReceiver.reportEvent("msg_receive", baidu_msg.mID,
									baidu_msg.mTitle);
						}

						// This break leaves the whole switch, so with push turned off the message
						// is neither flagged as received nor shown.
						if (ClientSettings.loadSettings(context)
								.isPushInfoOpen() == false) {
							LogUtils.log("pushlog", "不支持推送");
							break;
						}

						// An id already flagged true is skipped; an empty id passes the check and
						// is never flagged, so such a message is handled again on every arrival.
						String key = baidu_msg.mID;

						// skip messages whose id was already received
						if (StringUtils.isEmpty(key)
								|| (!context
										.getSharedPreferences(
												"pushmsg_rc_sts_file.xml",
												Context.MODE_PRIVATE)
										.getBoolean(key, false))) {

							key = baidu_msg.mID;
							if (StringUtils.isNotEmpty(key)) {

								SharedPreferences.Editor editor = context
										.getSharedPreferences(
												"pushmsg_rc_sts_file.xml",
												Context.MODE_PRIVATE).edit();
								// The flag is committed synchronously before display, so if "m1"
								// is delivered twice, only the first delivery gets past the check.
								editor.putBoolean(key, true);
								editor.commit();
							}

							// 检查是否是可以显示的消息

							if (baidu_msg.isNotification()) {

								// Notice Message

								if (PushDisplayPolicy.canShow(
												context, baidu_msg)
										== true) {

									// System notices need only the display policy, not a user
									// match; the show is reported after sending, with "2" where
									// the receipt report used "1".
									Intent x_intent = new Intent(
											"recved_sys_message");
									x_intent.putExtra("the_msg_id",
											baidu_msg.mID);
									x_intent.putExtra("msg", baidu_msg);
									context.sendBroadcast(x_intent);

									StatHelper.getInstance().reportPush(
											baidu_msg.mID, baidu_msg.mTitle,
											"2", "2");

									PushMessageReceiver.reportEvent(
											"msg_show",
											baidu_msg.mID,
											baidu_msg.mTitle);
								}

							} else {

								// Interactive Message
								ConfigInfo cfg_info = AppSession
										.getInstance().getConfigInfo();
								// Interactive messages go out only when the session config's user
								// id equals the message's user id; a missing config or user id
								// drops them.
								if (cfg_info != null
										&& cfg_info.getUserId() != null
										&& cfg_info.getUserId().equals(
												baidu_msg.mUserID)) {

									if (PushDisplayPolicy.canShow(
											context, baidu_msg)
											== true) {

										// The message is cached under its user id before the
										// broadcast is sent.
										CacheForEverHelper
												.savePushMessage(baidu_msg,
														baidu_msg.mUserID);

										Intent x_intent = new Intent(
												"recved_user_message");
										x_intent.putExtra("the_msg_id",
												baidu_msg.mID);
										x_intent.putExtra("msg", baidu_msg);
										context.sendBroadcast(x_intent);
									}
								}
							}
						}

					} catch (Exception e) {
						// Any parse or handling exception prints a stack trace and drops the
						// message, and the received flag may already be committed by then.
						e.printStackTrace();
					}
				}
			}

			break;

		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			Log.e("", "clientid = " + cid);

			if (!StringUtils.isEmpty(cid)) {

				SharedPreferences sp = context.getSharedPreferences(
						"getui_data_file.xml", Context.MODE_PRIVATE);

				SharedPreferences.Editor ed_sp = sp.edit();
				// The newest client id is always saved, separately from "getui_bindclientid",
				// which is what the rebind check compares against.
				ed_sp.putString("getui_clientid", cid);
				ed_sp.commit();

				String old_cid = context.getSharedPreferences(
						"getui_data_file.xml", Context.MODE_PRIVATE).getString(
						"getui_bindclientid", null);
				String old_ver = context.getSharedPreferences(
						"getui_data_file.xml", Context.MODE_PRIVATE).getString(
						"getui_bindver", "");
				String current_ver = AppSession.getInstance().version;

				// With a stored bind id "A" and a new cid "B", this binds and logs
				// "getui_id_changed". A never-bound install has old_ver "", so any non-empty
				// version rebinds. The event test ignores case, so "ab" against "AB" rebinds
				// without the event.
				if (old_ver.equalsIgnoreCase(current_ver) == false
						|| cid.equals(old_cid) == false) {

					ClientIdBinder.getInstance().bind(cid);

					if (cid.equalsIgnoreCase(old_cid) == false) {

						FlowerCollector.onEvent(context, "getui_id_changed");
					}

				} else {

					// Here the versions already match, so only a change in the logged-in user id
					// triggers a rebind.
					ConfigInfo cfg_info = AppSession.getInstance()
							.getConfigInfo();

					if (cfg_info != null && cfg_info.isLogin()) {

						String user_id = cfg_info.getUserId();

						String old_user_id = context.getSharedPreferences(
								"getui_data_file.xml", Context.MODE_PRIVATE)
								.getString("getui_binduserid", null);

						if (current_ver.equalsIgnoreCase(old_ver) == false
								|| user_id.equals(old_user_id) == false) {

							ClientIdBinder.getInstance().bind(cid);
						}
					}
				}
			}
			break;

		default:
			break;
		}
	}
}

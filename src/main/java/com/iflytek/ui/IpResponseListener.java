/*
 * Takes the text returned by the IP lookup. When that text is a valid IP address, it stores the
 * address on the application and asks for that IP's attribution through the manager.
 */
package com.iflytek.ui;

import android.util.Log;

import com.android.volley.Response;
import com.iflytek.bli.DeviceInfo;
import com.iflytek.http.protocol.attribution.q_ip_attribution;
import com.iflytek.phoneshow.model.KuyinGetRequest;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.StringUtils;

final class IpResponseListener implements Response.Listener {
	final BackgroundRequestManager manager;

	IpResponseListener(BackgroundRequestManager manager) {
		this.manager = manager;
	}

	@Override
	public void onResponse(Object obj) {
        String ip = (String) obj;
        LogUtils.log("KuringBgHttpRequestMana",
                "ip:----->: " + ip);
        // The attribution request is stored on the manager, whose onRequestResponse then sets the
        // province and operator type. A non-IP answer is only logged and is not retried.
        if (StringUtils.isIpAddress(ip)){
            MyApplication.getInstance().ipAddress = ip;
            // 通知获取运营商配置信息
            BackgroundRequestManager bgRequester = manager;
            q_ip_attribution attributionRequest = new q_ip_attribution();
            attributionRequest.ip = ip;
            bgRequester.attributionRequest = new KuyinGetRequest(
                DeviceInfo.getInstance().uuid, bgRequester,
                attributionRequest);
            bgRequester.attributionRequest
                .startRequest(bgRequester.context);
            Log.e("KuringBgHttpRequestMana", ip);
        } else {
            LogUtils.log("KuringBgHttpRequestMana",
                "onResponse: 这个获取ip的方法有问题，要换了");
        }

    }
}

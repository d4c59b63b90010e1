/*
 * Handles a failed IP lookup by logging it. While the manager's retry count stays at ten or below,
 * it sends the same lookup again with new listeners.
 */
package com.iflytek.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.iflytek.config.AppConfig;
import com.iflytek.http.RequestManager;
import com.iflytek.utility.LogUtils;

final class IpErrorListener implements Response.ErrorListener {
	final BackgroundRequestManager manager;

	IpErrorListener(BackgroundRequestManager manager) {
		this.manager = manager;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		LogUtils.log("KuringBgHttpRequestMana",
				"onErrorResponse: " + error.getMessage());
                // 重试
                manager.ipRetryCount++;
                // The count is raised before the check, so the eleventh failure is the first one
                // that is not retried.
                if (manager.ipRetryCount <= 10) {
                    LogUtils.log("KuringBgHttpRequestMana",
                        "获取ip失败，正在进行第 " + manager.ipRetryCount
                        + "次重试...");
                    RequestManager.addRequest(
                        new StringRequest(AppConfig.ipQueryUrl,
                            new IpResponseListener(manager),
                            new IpErrorListener(manager)));
        }
	}
}

package com.iflytek.stat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.iflytek.utility.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The http stack of the request queue: sends each request over HttpURLConnection with the extra
 * headers set for it, and keeps the time and status of the last answer of each request (a
 * HttpRequestStat) for the statistics.
 */
public class StatHttpStack extends HurlStack {

	private static final String TAG = "StatHttpStack";

	private static final Map<Request<?>, Map<String, String>> sHeaders = new WeakHashMap<>();

	private static final Map<Request<?>, HttpRequestStat> sStats = new WeakHashMap<>();

	/** Headers sent with this request besides its own. */
	public static void setHeaders(Request<?> request, Map<String, String> headers) {
		synchronized (sHeaders) {
			sHeaders.put(request, headers);
		}
	}

	/** Time and http status of the request's answer, null before it was sent. */
	public static HttpRequestStat getStat(Request<?> request) {
		synchronized (sStats) {
			return sStats.get(request);
		}
	}

	@Override
	public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		Map<String, String> headers = new HashMap<>();
		if (additionalHeaders != null) {
			headers.putAll(additionalHeaders);
		}
		Map<String, String> own;
		synchronized (sHeaders) {
			own = sHeaders.get(request);
		}
		if (own != null) {
			headers.putAll(own);
		}
		HttpRequestStat stat = new HttpRequestStat();
		stat.startTime = System.currentTimeMillis();
		synchronized (sStats) {
			sStats.put(request, stat);
		}
		try {
			HttpResponse response = super.executeRequest(request, headers);
			stat.httpCode = response.getStatusCode();
			return response;
		} finally {
			stat.endTime = System.currentTimeMillis();
			LogUtils.log(TAG, request.getUrl() + " " + stat.httpCode + " " + stat.getDuration() + "ms");
		}
	}
}

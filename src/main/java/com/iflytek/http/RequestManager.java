package com.iflytek.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.stat.StatHttpStack;

import java.util.HashMap;
import java.util.Map;

public final class RequestManager {

	public static RequestQueue requestQueue;

	/**
	 * Must run before any request is added, or the add methods throw.
	 */
	public static void initialize(Context context) {
		requestQueue = Volley.newRequestQueue(context, new StatHttpStack());
	}

	/** The manager as the screens reach it (under three names), to cancel the requests of a type id. */
	public static final RequestManager INSTANCE = new RequestManager();
	public static final RequestManager sInstance = INSTANCE;
	public static final RequestManager instance = INSTANCE;

	/**
	 * Cancels the requests of the type id: those queued here (tagged with it) and the running
	 * protocol requests of HttpRequestManager.
	 */
	public void cancel(int requestType) {
		if (requestQueue != null) {
			cancelAll(Integer.valueOf(requestType));
		}
		HttpRequestManager.cancelRequest(requestType);
	}

	public void cancelRequest(int requestType) {
		cancel(requestType);
	}

	public static Request addJsonRequest(Request request) {
		if (requestQueue == null) {
			throw new IllegalStateException("initial not call");
		}
		Map<String, String> headers = new HashMap<>();
		headers.put("Content-type", "application/json");
		// Sets a header map holding only the JSON content type.
		StatHttpStack.setHeaders(request, headers);

		return requestQueue.add(request);
	}

	public static Request addRequest(Request request) {
		if (requestQueue == null) {
			throw new IllegalStateException("initial not call");
		}
		return requestQueue.add(request);
	}

	/** Drops the pending requests of a request type whose wait was cancelled or timed out. */
	public static final class ErrorReporter {
		public static void report(Object requestType) {
			if (requestQueue != null) {
				cancelAll(requestType);
			}
		}
	}

	public static void cancelAll(final Object... tags) {
		requestQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				// A request matches if its tag equals any non-null tag given; with no tags nothing
				// is cancelled.
				boolean result = false;
				for (Object o : tags) {
					if (o == null) {
						continue;
					}
					if (o.equals(request.getTag())) {
						result = true;
						break;
					}
				}
				return result;
			}
		});
	}
}

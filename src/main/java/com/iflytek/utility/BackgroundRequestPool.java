package com.iflytek.utility;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends requests whose answer the user does not wait for (likes, settings, channel updates). Each
 * request goes out at once; its listener, if any, hears the result with the caller's tip and data
 * on the main thread. cancel() drops the answers of the requests still pending.
 */
public class BackgroundRequestPool {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BaseRequestHandler> mPending = new ArrayList<BaseRequestHandler>();
	private final java.util.Map<BaseRequestHandler, Integer> mTypes = new java.util.HashMap<BaseRequestHandler, Integer>();

	/** Sends the request; the listener (may be null) hears the result. */
	public void addRequest(BaseRequest request, final String tip, final Object extra, final BackgroundPoolListener listener) {
		if (request == null) {
			return;
		}
		final BaseRequestHandler[] holder = new BaseRequestHandler[1];
		final boolean[] finished = new boolean[1];
		HttpRequestListener l = new HttpRequestListener() {
			@Override
			public void onHttpRequestCompleted(final BaseResult result, final int requestType) {
				synchronized (mPending) {
					finished[0] = true;
					done(holder[0]);
				}
				if (listener != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onBackgroundPoolRequestCompleted(result, requestType, tip, extra);
						}
					});
				}
			}

			@Override
			public void onHttpRequestError(final int errorCode, final int requestType, String msg) {
				synchronized (mPending) {
					finished[0] = true;
					done(holder[0]);
				}
				if (listener != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onBackgroundPoolRequestError(errorCode, requestType, tip, extra);
						}
					});
				}
			}
		};
		BaseRequestHandler h = HttpRequestInvoker.execute(request, l);
		holder[0] = h;
		if (h != null) {
			synchronized (mPending) {
				if (!finished[0]) {
					mPending.add(h);
					mTypes.put(h, request.getRequestTypeId());
				}
			}
		} else if (listener != null) {
			final int type = request.getRequestTypeId();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onBackgroundPoolRequestError(-1, type, tip, extra);
				}
			});
		}
	}

	private void done(BaseRequestHandler h) {
		if (h != null) {
			synchronized (mPending) {
				mPending.remove(h);
				mTypes.remove(h);
			}
		}
	}

	/** Cancels the pending requests of the given request type. */
	public void cancel(int requestType) {
		List<BaseRequestHandler> hit = new ArrayList<BaseRequestHandler>();
		synchronized (mPending) {
			for (BaseRequestHandler h : mPending) {
				Integer t = mTypes.get(h);
				if (t != null && t == requestType) {
					hit.add(h);
				}
			}
			mPending.removeAll(hit);
			for (BaseRequestHandler h : hit) {
				mTypes.remove(h);
			}
		}
		for (BaseRequestHandler h : hit) {
			HttpRequestInvoker.cancel(h);
		}
	}

	public void cancel(Integer requestType) {
		if (requestType != null) {
			cancel(requestType.intValue());
		}
	}

	/** Same as cancel(requestType): the request timed out for its caller. */
	public void cancelTimeout(int requestType) {
		cancel(requestType);
	}

	public void submit(BaseRequest request, String tip, Object extra, BackgroundPoolListener listener) {
		addRequest(request, tip, extra, listener);
	}

	public void add(BaseRequest request, String tip, Object extra, BackgroundPoolListener listener) {
		addRequest(request, tip, extra, listener);
	}

	public void addBackgroundRequest(BaseRequest request, String tip, Object extra, BackgroundPoolListener listener) {
		addRequest(request, tip, extra, listener);
	}

	/** Sends the request; nobody hears the answer. */
	public void add(BaseRequest request) {
		addRequest(request, null, null, null);
	}

	/** Cancels the requests still pending. */
	public void cancel() {
		List<BaseRequestHandler> copy;
		synchronized (mPending) {
			copy = new ArrayList<BaseRequestHandler>(mPending);
			mPending.clear();
			mTypes.clear();
		}
		for (BaseRequestHandler h : copy) {
			HttpRequestInvoker.cancel(h);
		}
	}
}

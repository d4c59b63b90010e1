package com.iflytek.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;

/**
 * Applies the proxy the system names for the active network to the JVM's http settings
 * (http.proxyHost / http.proxyPort), and removes it again.
 */
public final class HttpProxyManager {

	private static HttpProxyManager sInstance;

	private final Context mContext;

	private HttpProxyManager(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized HttpProxyManager getInstance(Context context) {
		if (sInstance == null && context != null) {
			sInstance = new HttpProxyManager(context);
		}
		return sInstance;
	}

	/** Uses the active network's proxy, or none when it has none. */
	public void setNetworkProxy() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		ProxyInfo proxy = cm == null ? null : cm.getDefaultProxy();
		if (proxy == null || proxy.getHost() == null || proxy.getPort() <= 0) {
			removeProxy();
			return;
		}
		System.setProperty("http.proxyHost", proxy.getHost());
		System.setProperty("http.proxyPort", String.valueOf(proxy.getPort()));
	}

	public void removeProxy() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Removes the proxy and forgets the manager. */
	public static synchronized void unInit() {
		if (sInstance != null) {
			sInstance.removeProxy();
			sInstance = null;
		}
	}
}

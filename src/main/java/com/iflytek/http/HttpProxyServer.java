package com.iflytek.http;

/**
 * The local HTTP proxy the client's streams go through: the port it listens on, set from the
 * client's version settings at start-up.
 */
public final class HttpProxyServer {

	/** Port of the local proxy on this device. */
	public static int LOCAL_HTTP_PROXY_PORT;

	private HttpProxyServer() {
	}
}

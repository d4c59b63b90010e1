/*
 * Shared static server settings: port, connect timeout and base URL.
 */
package com.iflytek.http;

public final class ServerConfig {

	public static int port = 8041;

	public static int connectTimeout = 100;

	public static String baseUrl;

	public static void setBaseUrl(String baseUrl){
		ServerConfig.baseUrl = baseUrl;
	}
}

// Stand-in for the maker's statistics SDK (com.iflytek.sunflower), which no package registry serves.
// Only the members the app calls; it keeps the settings it is given and counts events locally,
// sending nothing anywhere.
package com.iflytek.sunflower;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class FlowerCollector {

	private static final Map<String, Integer> sEventCounts = new HashMap<String, Integer>();
	private static String sChannel;
	private static String sCurrentPage;
	private static boolean sPageMode;
	private static boolean sCaptureUncaughtException;
	private static boolean sAutoLocation;
	private static long sSessionContinueMillis;

	private FlowerCollector() {
	}

	public static synchronized void onEvent(Context context, String eventId) {
		Integer n = sEventCounts.get(eventId);
		sEventCounts.put(eventId, n == null ? 1 : n + 1);
	}

	/** An event with its attributes: counted like the plain one, the attributes are not kept. */
	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
		onEvent(context, eventId);
	}

	public static synchronized int getEventCount(String eventId) {
		Integer n = sEventCounts.get(eventId);
		return n == null ? 0 : n;
	}

	public static void onPageStart(String page) {
		sCurrentPage = page;
	}

	public static void onPageEnd(String page) {
		if (page != null && page.equals(sCurrentPage)) {
			sCurrentPage = null;
		}
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void openPageMode(boolean open) {
		sPageMode = open;
	}

	public static void setAutoLocation(boolean auto) {
		sAutoLocation = auto;
	}

	public static void setCaptureUncaughtException(boolean capture) {
		sCaptureUncaughtException = capture;
	}

	public static void setChannel(String channel) {
		sChannel = channel;
	}

	public static String getChannel() {
		return sChannel;
	}

	public static void setSessionContinueMillis(long millis) {
		sSessionContinueMillis = millis;
	}

	/** No online configuration exists without the SDK: nothing is fetched. */
	public static void updateOnlineConfig(Context context, Object listener) {
	}
}

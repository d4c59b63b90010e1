package com.iflytek.ads;

import android.content.Context;

/**
 * The app's ad slots. No ad SDK is in this build: ads are disabled, the loaders never have an ad
 * and the cached ad state is empty. Clearing, resetting and refreshing keep it that way.
 */
public final class AdManager {

	public static final String SLOT_SPLASH = "splash";
	public static final String SLOT_LIST = "list";

	private static final SplashAdLoader SPLASH = new SplashAdLoader(SLOT_SPLASH);
	private static final SplashAdLoader LIST = new SplashAdLoader(SLOT_LIST);

	private static long sLastForeground;
	private static long sLastPlayStart;

	private AdManager() {
	}

	public static void init() {
		clearAdCache();
	}

	public static boolean isAdDisabled() {
		return true;
	}

	public static boolean isEnabled() {
		return !isAdDisabled();
	}

	public static boolean isSplashAdClosed() {
		return isAdDisabled();
	}

	public static SplashAdLoader getInstance() {
		return LIST;
	}

	public static SplashAdLoader getAdLoader() {
		return LIST;
	}

	public static SplashAdLoader getSplashAdLoader() {
		return SPLASH;
	}

	/** Slot id of the list ads. */
	public static String getAdKey() {
		return SLOT_LIST;
	}

	public static String getAdId() {
		return SLOT_LIST;
	}

	public static String getAdSource() {
		return SLOT_LIST;
	}

	/** The ad configuration: none without an ad SDK. */
	public static AdInfo getAdConfig() {
		return null;
	}

	/** The ad to show now: none without an ad SDK. */
	public static AdInfo getAdInfo() {
		return null;
	}

	public static void clearAdCache() {
		sLastPlayStart = 0;
	}

	public static void resetAd() {
		clearAdCache();
	}

	public static void resetAds() {
		clearAdCache();
	}

	public static void refresh() {
		clearAdCache();
	}

	public static void refreshAds() {
		clearAdCache();
	}

	/** Notes when the app came to the foreground (splash ads are timed from it). */
	public static void onAppForeground(Context context) {
		sLastForeground = System.currentTimeMillis();
	}

	/** Notes when playback started (ads are not shown while a ring plays). */
	public static void notifyPlayStart() {
		sLastPlayStart = System.currentTimeMillis();
	}

	public static long getLastForeground() {
		return sLastForeground;
	}

	public static long getLastPlayStart() {
		return sLastPlayStart;
	}
}

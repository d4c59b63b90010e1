package com.iflytek.ads;

/**
 * Loads and shows an ad of one slot. No ad SDK is in this build, so there is never an ad to show.
 */
public class SplashAdLoader {

	private final String mSlot;

	public SplashAdLoader(String slot) {
		mSlot = slot;
	}

	public String getSlot() {
		return mSlot;
	}

	/** True when an ad was shown; false: there is no ad. */
	public boolean showSplashAd() {
		return false;
	}
}

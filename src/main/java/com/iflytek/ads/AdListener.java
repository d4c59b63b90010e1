package com.iflytek.ads;

import android.view.View;

/**
 * Marks a screen that hosts ad slots; the ad loaders hand their results to it. A screen overrides
 * the results it acts on.
 */
public interface AdListener {

	/** The user closed the ad. */
	default void onADClose() {
	}

	/** No ad could be loaded. */
	default void onADLoadFailed(int reason, String exception) {
	}

	/** The ad's view is ready to be shown. */
	default void onADLoadSuccess(View adView) {
	}
}

package com.iflytek.ads;

import android.view.View;

/**
 * Told when the ad of a screen's ad slot has been loaded and its view can be shown.
 */
public interface OnAdLoadListener {

	void onADLoadSuccess(View adView);
}

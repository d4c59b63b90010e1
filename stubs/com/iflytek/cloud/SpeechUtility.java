// Stand-in for the maker's speech SDK (com.iflytek.cloud), which no package registry serves.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility sUtility;
	private final String mParams;

	private SpeechUtility(String params) {
		mParams = params;
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		sUtility = new SpeechUtility(params);
		return sUtility;
	}

	public static SpeechUtility getUtility() {
		return sUtility;
	}

	public String getParams() {
		return mParams;
	}
}

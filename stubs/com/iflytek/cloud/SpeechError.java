// Stand-in for the maker's speech SDK (com.iflytek.cloud), which no package registry serves.
package com.iflytek.cloud;

public class SpeechError extends Exception {
	/** Code given when no speech engine is present. */
	public static final int ERROR_ENGINE_NOT_PRESENT = 21001;

	public int type;
	public String text;
	private final int mCode;

	public SpeechError(int code, String description) {
		super(description);
		mCode = code;
		text = description;
	}

	public int getErrorCode() {
		return mCode;
	}

	public String getErrorDescription() {
		return text;
	}
}

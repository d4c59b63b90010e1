package com.iflytek.utility;

/**
 * Measures the time since its creation and logs it.
 */
public class ScanTimer {

	private final long mStart = System.currentTimeMillis();

	public long elapsed() {
		return System.currentTimeMillis() - mStart;
	}

	public void printElapsed(String prefix) {
		LogUtils.debug("ScanTimer", prefix + elapsed() + "ms");
	}
}

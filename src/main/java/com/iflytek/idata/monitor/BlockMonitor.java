/*
 * Measures how long the main thread spends on each message by installing a Printer as the main
 * looper's message logger. The looper prints a line starting with ">>>>>" before it dispatches a
 * message and one starting with "<<<<<" after. The time between the two is the message's cost. The
 * instance is a lazily built singleton, so the printer is installed once.
 */
package com.iflytek.idata.monitor;

import android.content.Context;
import android.os.Looper;
import android.util.Printer;

import com.iflytek.idata.CollectorManager;

/**
 * Watches the main thread's message dispatching: a message that takes longer than the threshold
 * is reported as a "block" error.
 */
public final class BlockMonitor {

	private static BlockMonitor sInstance;

	/**
	 * Default threshold of 3000 milliseconds.
	 */
	private long mThreshold = 3000;
	private long mStart;

	private BlockMonitor() {
	}

	public static synchronized BlockMonitor getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new BlockMonitor();
			sInstance.install();
		}
		return sInstance;
	}

	/**
	 * Zero or negative values are ignored, so the threshold stays positive.
	 */
	public void setBlockThreshold(long millis) {
		if (millis > 0) {
			mThreshold = millis;
		}
	}

	private void install() {
		Looper.getMainLooper().setMessageLogging(new Printer() {
			@Override
			public void println(String x) {
				if (x == null) {
					return;
				}
				if (x.startsWith(">>>>>")) {
					mStart = System.currentTimeMillis();
				} else if (x.startsWith("<<<<<") && mStart > 0) {
					long cost = System.currentTimeMillis() - mStart;
					mStart = 0;
					// With the default 3000, a 3500 ms message is reported with the looper's end
					// line as detail; a 3000 ms message is not reported.
					if (cost > mThreshold) {
						CollectorManager m = CollectorManager.getInstance();
						// A block is reported only once the manager has a handler.
						if (m.handler != null) {
							m.reportError("block", "main thread blocked " + cost + "ms", x);
						}
					}
				}
			}
		});
	}
}

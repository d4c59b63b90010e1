package com.iflytek.idata.monitor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.idata.CollectorManager;

/**
 * A watchdog: every five seconds it posts a tick to the main thread; a tick not handled within
 * five seconds is reported as an "anr" error with the main thread's stack.
 */
public final class AnrMonitor {

	static final long TIMEOUT = 5000;

	private static Thread sThread;

	private AnrMonitor() {
	}

	public static synchronized void start(Context context) {
		if (sThread != null) {
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		sThread = new Thread(new Runnable() {
			private volatile long mTick;

			@Override
			public void run() {
				while (!Thread.currentThread().isInterrupted()) {
					final long sent = System.currentTimeMillis();
					main.post(new Runnable() {
						@Override
						public void run() {
							mTick = sent;
						}
					});
					try {
						Thread.sleep(TIMEOUT);
					} catch (InterruptedException e) {
						return;
					}
					if (mTick != sent) {
						StringBuilder sb = new StringBuilder();
						for (StackTraceElement e : Looper.getMainLooper().getThread().getStackTrace()) {
							sb.append(e).append(' ');
						}
						CollectorManager m = CollectorManager.getInstance();
						if (m.handler != null) {
							m.reportError("anr", "main thread not responding", sb.toString());
						}
					}
				}
			}
		}, "idata-anr");
		sThread.setDaemon(true);
		sThread.start();
	}
}

/*
 * Process-wide broadcaster of login state: components register a listener once, and whoever
 * changes the login state calls notifyLoginStatusChanged to reach every listener registered at
 * that moment.
 */
package com.iflytek.ringdiyclient.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录状态变化的通知中心
 */
public class LoginStatusNotifier {

	public interface LoginStatusChangedListener {
		void onLoginStatusChanged(boolean isLogin, String caller);
	}

	private static LoginStatusNotifier mInstance;

	private final List<LoginStatusChangedListener> mListeners = new ArrayList<LoginStatusChangedListener>();

	private LoginStatusNotifier() {
	}

	public static synchronized LoginStatusNotifier getInstance() {
		if (mInstance == null) {
			mInstance = new LoginStatusNotifier();
		}
		return mInstance;
	}

	public synchronized void addListener(LoginStatusChangedListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public synchronized void removeListener(LoginStatusChangedListener listener) {
		mListeners.remove(listener);
	}

	public void notifyLoginStatusChanged(boolean isLogin, String caller) {
		List<LoginStatusChangedListener> copy;
		synchronized (this) {
			// The list is copied under the lock and called outside it, so a listener may add or
			// remove listeners from its callback without a ConcurrentModificationException.
			copy = new ArrayList<LoginStatusChangedListener>(mListeners);
		}
		for (LoginStatusChangedListener l : copy) {
			l.onLoginStatusChanged(isLogin, caller);
		}
	}

	public synchronized void unInit() {
		mListeners.clear();
	}
}

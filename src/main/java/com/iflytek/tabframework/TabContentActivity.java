/*
 * A page embedded in the tab framework. The root Activity is found by walking up the parent chain.
 * The back key goes first to the page's handleKeyDownEvent, then to the parent Activity.
 */
package com.iflytek.tabframework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * 选项卡中的页面。它嵌在框架里，对话框、启动Activity等都要用最外层的Activity，
 * getContext()与getRootActivity()返回的就是它；自己没有父Activity时是自己。
 */
public class TabContentActivity extends Activity {

	/**
	 * Walks up getParent() until it reaches an Activity without a parent; a page that is not
	 * embedded returns itself.
	 */
	public Activity getRootActivity() {
		Activity root = this;
		while (root.getParent() != null) {
			root = root.getParent();
		}
		return root;
	}

	public Context getContext() {
		return getRootActivity();
	}

	/**
	 * 最外层Activity收到的startActivityForResult结果经框架转到这里；子类覆盖以处理
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 返回键先交给页面；返回true表示页面已处理，否则交给框架（回到上一个页面或退出）
	 */
	public boolean handleKeyDownEvent() {
		return false;
	}

	/**
	 * 页面不再显示（切到别的选项卡或被别的页面盖住）时由框架调用；子类覆盖以停止播放等
	 */
	public void onSwitchOut() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled here; repeats from a held key fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (handleKeyDownEvent()) {
				return true;
			}
			// When the page does not consume the key, the enclosing group gets it, so it can pop
			// its stack.
			if (getParent() != null) {
				return getParent().onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}

package com.iflytek.tabframework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 选项卡中的页面。它嵌在框架里，对话框、启动Activity等都要用最外层的Activity，
 * getContext()与getRootActivity()返回的就是它；自己没有父Activity时是自己。
 */
public class TabContentActivity extends Activity {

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
}

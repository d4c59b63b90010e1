/*
 * Ring-shop tab: onCreate builds a WebViewActivity intent and puts the ring_url_taobao string
 * resource in the TARGET_URL_TAG extra. It then pushes this page as the tab's root under the key
 * "WebViewActivity".
 */
package com.iflytek.ringdiyclient;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.tabframework.TabContentActivityGroup;

/**
 * 铃音框架的“铃音淘宝”选项卡：首页是打开R.string.ring_url_taobao的网页，其中再打开的页面压在它之上
 */
public class RingTaobaoActivityGroup extends TabContentActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = new Intent(this, WebViewActivity.class);
		i.putExtra(WebViewActivity.TARGET_URL_TAG, getString(R.string.ring_url_taobao));
		addActivity("WebViewActivity", i, -1, -1);
	}
}

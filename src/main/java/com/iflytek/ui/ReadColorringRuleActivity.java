/*
 * Shows the rules page by loading a URL string resource into a WebViewEntity, hides the right
 * buttons, and marks page start and end for statistics as the page resumes and pauses.
 */
package com.iflytek.ui;

import android.os.Bundle;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.WebViewEntity;

/**
 * 彩铃规则说明页面
 *
 */
public class ReadColorringRuleActivity extends BasePH20Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideRightBtns();
	}
	
	@Override
	protected BaseViewEntity initViewEntity() {
		final String url = getResources().getString(R.string.my_colorring_rule_url);
		// The second string is the page title handed to the web entity.
		return new WebViewEntity(this, getApplication(), this, url, "常见问题");
    }
	@Override
	protected void onResume() {
		super.onResume();
		flowerCollectorPageStart();
	}
	
	@Override
    protected void onPause() {
		super.onPause();
		// Pairs with the start call in onResume, so each visible span is reported once.
		flowerCollectorPageEnd();
	}
}

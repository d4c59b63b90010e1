/*
 * Supplies a new FeedBackFragment as the content of the titled base activity, whatever the intent.
 */
package com.iflytek.ringdiyclient;

import android.content.Intent;

import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.fragment.FeedBackFragment;

/**
 * 意见反馈：带标题栏的页面，内容是反馈页（FeedBackFragment）
 */
public class FeedbackActivity extends BaseTitleFragmentActivity {

	@Override
	protected BaseFragment getFragment(Intent intent) {
		return new FeedBackFragment();
	}
}

/*
 * Builds the author home-page fragment from the launching intent, and sends key presses to that
 * fragment before the base activity handles them. A null intent closes the activity and yields no
 * fragment.
 */
package com.iflytek.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.ExclusiveMainPageFragment;

/**
 * 专属作者主页：承载 ExclusiveMainPageFragment。页面要的作者（"userid"，或 "excid"/"excinfo"）、
 * 来源（"from_type"）和消息链接（"formsg_requesturl"）原样交给 fragment。
 */
public class ExclusiveMainPageActivity extends BaseFragmentActivity {

	private ExclusiveMainPageFragment fragment;

	@Override
	protected BaseFragment getFragment(Intent intent) {
		if (intent == null) {
			finish();
			return null;
		}
		// Copying the extras into a new Bundle keeps the fragment's arguments apart from the
		// intent's own Bundle. An intent without extras gives an empty Bundle rather than null.
		Bundle bundle = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
		fragment = new ExclusiveMainPageFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (fragment != null) {
			// The fragment's answer is not used, so super.onKeyDown handles every key as well.
			fragment.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}

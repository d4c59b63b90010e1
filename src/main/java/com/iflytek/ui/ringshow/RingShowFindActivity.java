/*
 * Shows a new RingShowFindFragment under the base title screen, ignoring any extras of the
 * launching intent.
 */
package com.iflytek.ui.ringshow;

import android.content.Intent;

import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.ringshow.fragment.RingShowFindFragment;

/**
 * 发现
 */
public class RingShowFindActivity extends BaseTitleFragmentActivity {

	@Override
	protected BaseFragment getFragment(Intent intent) {
		return new RingShowFindFragment();
	}

}

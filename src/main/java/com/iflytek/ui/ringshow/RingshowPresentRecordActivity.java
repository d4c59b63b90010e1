/*
 * Builds a RingShowPresentRecordFragment from the launching intent's string extras, or supplies no
 * fragment when the intent is null or "ringshow_id" is blank.
 */
package com.iflytek.ui.ringshow;

import android.content.Intent;

import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.utility.StringUtils;

//赠送记录页面
public class RingshowPresentRecordActivity extends BaseTitleFragmentActivity {

	@Override
	protected BaseFragment getFragment(Intent intent) {
		if (intent == null || StringUtils.isBlank(intent.getStringExtra("ringshow_id"))) {
			return null;
		} else {
			// Only "ringshow_id" is checked, so the other four values are passed as read and any
			// of them may be null.
			return RingShowPresentRecordFragment.newInstance(
					intent.getStringExtra("ringshow_id"),
					intent.getStringExtra("actid"),
					intent.getStringExtra("locname"),
					intent.getStringExtra("fromtype"),
					intent.getStringExtra("tag_loc"));
		}
	}
}

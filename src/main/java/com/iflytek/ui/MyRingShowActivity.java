/*
 * Builds the logged-in user's ring-show view through MyRingShowViewEntity and relabels the DIY
 * button as a feedback entry. onRightNav opens FeedbackActivity with a hint and a prefix.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.MyRingShowViewEntity;

public class MyRingShowActivity extends BasePH20Activity {

	@Override
	protected BaseViewEntity initViewEntity() {
		// The button is shown and relabelled before the login check, so it appears even when no
		// entity is built.
		showOrHideDiyBtn(true);
		mDiyView.setText("意见反馈");
		final ConfigInfo info = AppSession.getInstance().getConfigInfo();
		// Without a config or a login, no entity is created and null is returned.
		if (info == null || !info.isLogin()) {
			return null;
		}
		final String userStrId = info.getUserId();
		if (null != userStrId) {
			// The "tag_loc" extra is passed through as the entry location and may be null.
			final String entryLoc = getIntent().getStringExtra("tag_loc");
			return new MyRingShowViewEntity(this, getApplication(), this, userStrId, entryLoc);
		} else {
			return null;
		}
	}
	@Override
	public void onRightNav()
	{
		//跳转到反馈页面
		Intent intent = new Intent(this, FeedbackActivity.class);
		Bundle databundle = new Bundle();
		// FeedbackActivity receives the hint and the prefix inside a bundle under "databundle".
		databundle.putString("hint",getString(R.string.feedback_prompt_need));
		databundle.putString("prefix", "\u94c3\u58f0MV_");
		intent.putExtra("databundle", databundle);
		startActivity(intent,R.anim.in_anim,R.anim.out_anim);
	}
}

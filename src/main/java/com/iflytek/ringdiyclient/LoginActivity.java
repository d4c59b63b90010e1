/*
 * Reuses WebViewActivity, and on each resume sets the login title on the frame that is its
 * parent's parent.
 */
package com.iflytek.ringdiyclient;

/**
 * 网页登录页：在当前选项卡中打开登录地址（target_url），登录成功后由框架弹出
 */
public class LoginActivity extends WebViewActivity {

	@Override
	protected void onResume() {
		super.onResume();
		((RingFrameActivityGroup) getParent().getParent()).setPageTitle(getString(R.string.login));
	}
}

/*
 * Closes the owning entity's wait dialog, toasts the auth-success text formatted with the Tencent
 * Weibo name, then calls WeiboShareHelper.onTencentAuthSuccess with the entity's context and
 * false.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.sharehelper.WeiboShareHelper;

class FriendsListEntity$2$1 implements Runnable {

	FriendsListEntity$2$1(FriendsListEntity$2 friendslistentity2) {
		owner = friendslistentity2;
	}

	@Override
	public void run() {
		owner.entity.dismissWaitDialog();
		String txt = String.format(
				owner.entity.mContext.getString(R.string.wb_auth_success),
				owner.entity.mContext.getString(R.string.wb_tencent));
		owner.entity.toast(txt);
		WeiboShareHelper.onTencentAuthSuccess(owner.entity.mContext, false);
	}

	private final FriendsListEntity$2 owner;
}

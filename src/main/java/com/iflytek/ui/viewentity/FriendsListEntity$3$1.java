/*
 * Closes the owning entity's wait dialog, toasts the auth-success text formatted with the Sina
 * Weibo name, then tells WeiboShareHelper that Sina authorization succeeded.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.sharehelper.WeiboShareHelper;

class FriendsListEntity$3$1 implements Runnable {

	FriendsListEntity$3$1(FriendsListEntity$3 friendslistentity3) {
		owner = friendslistentity3;
	}

	@Override
	public void run() {
		owner.entity.dismissWaitDialog();
		String txt = String
				.format(owner.entity.mContext
						.getString(R.string.wb_auth_success),
						owner.entity.mContext
								.getString(R.string.wb_sina));
		owner.entity.toast(txt);
		WeiboShareHelper.onSinaAuthSuccess();
	}

	private final FriendsListEntity$3 owner;
}

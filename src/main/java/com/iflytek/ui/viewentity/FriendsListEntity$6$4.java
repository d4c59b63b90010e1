/*
 * Reports a Weibo success for the owner's friend type after closing the wait dialog. Type "2"
 * (trimmed) picks the Tencent name and notifies Tencent auth; type "3" picks Sina and notifies
 * Sina auth.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.sharehelper.WeiboShareHelper;

class FriendsListEntity$6$4 implements Runnable {

	FriendsListEntity$6$4(FriendsListEntity$6 friendslistentity6) {
		owner = friendslistentity6;
	}

	@Override
	public void run() {
		owner.entity.dismissWaitDialog();
		String info = "";
		if (owner.type != null
				&& "2".equals(owner.type.trim())) {
			info = owner.entity
					.mContext
					.getString(R.string.wb_tencent);
			WeiboShareHelper.onTencentAuthSuccess(owner.entity.mContext, false);
		} else if (owner.type != null
				&& "3".equals(owner.type.trim())) {
			info = owner.entity
					.mContext
					.getString(R.string.wb_sina);
			WeiboShareHelper.onSinaAuthSuccess();
		}
		// A null or other type leaves info empty, so the success text shows an empty name and no
		// helper is told.
		info = String.format(
				owner.entity.mContext
						.getString(R.string.wb_auth_success),
				info);
		owner.entity.toast(info);
	}

	private final FriendsListEntity$6 owner;
}

/*
 * Closes the owning entity's wait dialog and toasts the bind-failure text, formatted with a second
 * string fetched by its raw resource id; nothing else is notified.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.R;

class FriendsListEntity$3$3 implements Runnable {

	FriendsListEntity$3$3(FriendsListEntity$3 friendslistentity3) {
		owner = friendslistentity3;
	}

	@Override
	public void run() {
		owner.entity.dismissWaitDialog();
		String txt = String
				.format(owner.entity.mContext
						.getString(R.string.wb_bind_fail),
						owner.entity.mContext
								.getString(2131493095));
		owner.entity.toast(txt);
	}

	private final FriendsListEntity$3 owner;
}

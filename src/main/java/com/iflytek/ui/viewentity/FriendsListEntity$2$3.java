/*
 * Closes the owning entity's wait dialog and toasts the bind-failure text, formatted with a second
 * string fetched by its raw resource id; nothing else is notified.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.R;

class FriendsListEntity$2$3 implements Runnable {

	FriendsListEntity$2$3(FriendsListEntity$2 friendslistentity2) {
		owner = friendslistentity2;
	}

	@Override
	public void run() {
		owner.entity.dismissWaitDialog();
		String txt = String
				.format(owner.entity.mContext
						.getString(R.string.wb_bind_fail),
						owner.entity.mContext
								.getString(2131493096));
		owner.entity.toast(txt);
	}

	private final FriendsListEntity$2 owner;
}

/*
 * Sina counterpart of $6$1, run from FriendsDynamicEntity$7. It dismisses the wait dialog, toasts
 * a message formatted with a network name string and calls WeiboShareHelper.onSinaAuthSuccess,
 * which takes no arguments.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ui.sharehelper.WeiboShareHelper;

class FriendsDynamicEntity$7$1 implements Runnable {
    final FriendsDynamicEntity$7 this$1;

    FriendsDynamicEntity$7$1(FriendsDynamicEntity$7 friendsdynamicentity_7) {
        this$1 = friendsdynamicentity_7;
    }

	@Override
	public void run()
    {
        this$1.this$0.dismissWaitDialog();
        String sharename = String.format(this$1.this$0.mContext.getString(2131493931), new Object[] {
            this$1.this$0.mContext.getString(2131493782)
        });
        this$1.this$0.toast(sharename);
        WeiboShareHelper.onSinaAuthSuccess();
    }
}

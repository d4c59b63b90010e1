/*
 * Runs after the Tencent friends callback FriendsDynamicEntity$6 reaches this path. It dismisses
 * the wait dialog and toasts a message formatted with a network name string. It then tells
 * WeiboShareHelper that Tencent authorization succeeded, passing false.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ui.sharehelper.WeiboShareHelper;

class FriendsDynamicEntity$6$1 implements Runnable {
    final FriendsDynamicEntity$6 this$1;

    FriendsDynamicEntity$6$1(FriendsDynamicEntity$6 friendsdynamicentity_6) {
        this$1 = friendsdynamicentity_6;
    }

	@Override
	public void run()
    {
        this$1.this$0.dismissWaitDialog();
        String netNameTag = this$1.this$0.mContext.getString(2131493846);
        String tip = String.format(this$1.this$0.mContext.getString(2131493931), new Object[] {
            netNameTag
        });
        this$1.this$0.toast(tip);
        // The report is made after the toast, with the same false argument that $16$4 passes.
        WeiboShareHelper.onTencentAuthSuccess(this$1.this$0.mContext, false);
    }
}

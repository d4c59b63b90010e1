/*
 * Runs after an invite made through the enclosing FriendsDynamicEntity$16 callback. It dismisses
 * the wait dialog, picks a network name string and an auth-success report from val$type, and shows
 * a long Toast built from a format string.
 */
package com.iflytek.ui.viewentity;

import android.widget.Toast;

import com.iflytek.ui.sharehelper.WeiboShareHelper;

class FriendsDynamicEntity$16$4 implements Runnable {
    final FriendsDynamicEntity$16 this$1;

    FriendsDynamicEntity$16$4(FriendsDynamicEntity$16 friendsdynamicentity_15) {
        this$1 = friendsdynamicentity_15;
    }

	@Override
	public void run()
    {
        this$1.this$0.dismissWaitDialog();
        String sharename = "";
        // Type "2" (after trimming) reads one name string and calls
        // WeiboShareHelper.onTencentAuthSuccess with false. Type "3" reads another and calls
        // onSinaAuthSuccess. A null or any other type leaves sharename empty and reports nothing,
        // but the Toast is still shown.
        if(this$1.val$type != null && "2".equals(this$1.val$type.trim()))
        {
            sharename = this$1.this$0.mContext.getString(2131493846);
            WeiboShareHelper.onTencentAuthSuccess(this$1.this$0.mContext, false);
        } else
        if(this$1.val$type != null && "3".equals(this$1.val$type.trim()))
        {
            sharename = this$1.this$0.mContext.getString(2131493782);
            WeiboShareHelper.onSinaAuthSuccess();
        }
        // The format string receives exactly one argument, sharename, which may be the empty
        // string.
        String feedbackTip = String.format(this$1.this$0.mContext.getString(2131493931), new Object[] {
            sharename
        });
        Toast.makeText(this$1.this$0.mContext, feedbackTip, Toast.LENGTH_LONG).show();
    }
}

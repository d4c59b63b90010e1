/*
 * Alternative path of FriendsDynamicEntity$6. It dismisses the wait dialog and toasts one string
 * resource formatted with another as its only argument. Unlike $6$1, it reports nothing to
 * WeiboShareHelper.
 */
package com.iflytek.ui.viewentity;

class FriendsDynamicEntity$6$3 implements Runnable {
    final FriendsDynamicEntity$6 this$1;

	FriendsDynamicEntity$6$3(FriendsDynamicEntity$6 friendsdynamicentity_6) {
		this$1 = friendsdynamicentity_6;		
	}

	@Override
	public void run()
	{
		this$1.this$0.dismissWaitDialog();
        String tip = String.format(this$1.this$0.mContext.getString(2131493319), new Object[] {
            this$1.this$0.mContext.getString(2131493096)
        });
        this$1.this$0.toast(tip);
	}		
}

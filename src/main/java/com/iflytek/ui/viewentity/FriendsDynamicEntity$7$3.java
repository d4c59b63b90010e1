/*
 * Alternative path of FriendsDynamicEntity$7. It dismisses the wait dialog and toasts a formatted
 * message. Unlike $7$1, it reports nothing to WeiboShareHelper.
 */
package com.iflytek.ui.viewentity;

class FriendsDynamicEntity$7$3 implements Runnable {
    final FriendsDynamicEntity$7 this$1;
    
	FriendsDynamicEntity$7$3(FriendsDynamicEntity$7 friendsdynamicentity_7) {
		this$1 = friendsdynamicentity_7;
	}
    
    @Override
    public void run()
    {
    	this$1.this$0.dismissWaitDialog();
        String tip = String.format(this$1.this$0.mContext.getString(2131493319), new Object[] {
            this$1.this$0.mContext.getString(2131493095)
        });
        this$1.this$0.toast(tip);
    }
}

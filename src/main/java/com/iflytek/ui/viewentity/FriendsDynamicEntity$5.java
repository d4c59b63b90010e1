/*
 * Runs on the UI thread, posted from onHttpRequestError with the failed request's typeId. It
 * dismisses the wait dialog, cancels the main request, calls j() on the list and stops the timer
 * for that id. For id -129 it also cancels the refresh request. If the current tab then has no
 * data or empty data, it shows the empty view with a retry message.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicResult;

class FriendsDynamicEntity$5 implements Runnable {
    final FriendsDynamicEntity this$0;
    final int requestTypeId;

    FriendsDynamicEntity$5(FriendsDynamicEntity friendsdynamicentity, int i) {
        this$0 = friendsdynamicentity;
        requestTypeId = i;
    }

	@Override
	public void run() {
        this$0.dismissWaitDialog();
        this$0.cancelReuqest();
        // The three ids only differ in whether the refresh handle is also cancelled; j() is then
        // called again for every id.
        if(-129 == requestTypeId)
        {
            this$0.mDynamicLv.j();
            this$0.cancelRefreshRequest();
        } else
        if(-1 == requestTypeId)
            this$0.mDynamicLv.j();
        else
        if(-203 == requestTypeId)
            this$0.mDynamicLv.j();
        this$0.mDynamicLv.j();
        this$0.stopTimer(requestTypeId);
        QueryFriendDynamicResult result = this$0.getResult();
        // Existing rows stay visible after a failure; the empty view replaces them only when the
        // tab has nothing to show.
        if(result == null || result.isEmpty())
            this$0.showEmptyImage(true, this$0.mContext.getString(2131493292));
    }
}

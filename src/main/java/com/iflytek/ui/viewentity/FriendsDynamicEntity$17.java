/*
 * Listener for the enjoy-user dynamics requests sent by requestLovePersonDymList,
 * requestMoreLovePersonDymList and refreshEnjoyDymList. Each callback does no work itself. It
 * wraps its arguments in FriendsDynamicEntity$17$1 or $17$2 and hands them to
 * mUIHandler.postEvent.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.stat.RequestStat;

class FriendsDynamicEntity$17 implements HttpResponseListener {
    final FriendsDynamicEntity this$0;

    FriendsDynamicEntity$17(FriendsDynamicEntity friendsdynamicentity) {
        this$0 = friendsdynamicentity;
    }

	@Override
	public void onHttpRequestError(int requestHandler, int failedType, String msg, RequestStat requestState)
    {
		// Only failedType is passed on; the request handle, message and RequestStat are dropped
		// here.
		this$0.mUIHandler.postEvent(new FriendsDynamicEntity$17$1(this, failedType));
    }

	@Override
	public void onHttpRequestCompleted(BaseResult result, int completedType, RequestStat state) {
		// completedType goes along with the result, so the posted event can tell a refresh
		// (negated typeId) from a first load or a next page.
		this$0.mUIHandler.postEvent(new FriendsDynamicEntity$17$2(this, completedType, result));
    }
}

package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicResult;

/**
 * UI step of a friends' dynamics reply, by its type id: 129 the first page, -129 a pull-down
 * refresh, -1 the next page.
 */
class FriendsDynamicEntity$4 implements Runnable {
    final FriendsDynamicEntity this$0;
    final int typeId;
    final BaseResult result;

    FriendsDynamicEntity$4(FriendsDynamicEntity friendsdynamicentity, int i, BaseResult baseresult) {
        this$0 = friendsdynamicentity;
        typeId = i;
        result = baseresult;
    }

	@Override
	public void run() {
		this$0.dismissWaitDialog();
		QueryFriendDynamicResult r = result instanceof QueryFriendDynamicResult
				? (QueryFriendDynamicResult) result : null;
		if (129 == typeId) {
			this$0.onQueryDymListResult(r);
		} else if (-129 == typeId) {
			this$0.onRefreshDymListResult(r);
		} else if (-1 == typeId) {
			this$0.onGetMoreDymListResult(r);
		}
	}
}

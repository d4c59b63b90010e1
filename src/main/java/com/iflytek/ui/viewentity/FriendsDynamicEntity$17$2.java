/*
 * Runs on the UI thread with the reply to a love-person dynamics request, passing it on as a
 * QueryFriendDynamicResult or as null.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicResult;

/**
 * A love-person dynamics reply: a negated type id is a pull-down refresh, else a page.
 */
class FriendsDynamicEntity$17$2 implements Runnable {
    final FriendsDynamicEntity$17 this$1;
    final int completedType;
    final BaseResult result;

    FriendsDynamicEntity$17$2(FriendsDynamicEntity$17 friendsdynamicentity_17, int i, BaseResult r) {
        this$1 = friendsdynamicentity_17;
        completedType = i;
        result = r;
    }

	@Override
	public void run() {
		// Any other result type, including null, is handed on as null.
		QueryFriendDynamicResult r = result instanceof QueryFriendDynamicResult
				? (QueryFriendDynamicResult) result : null;
		// A negative type id, such as the negated request id, means a pull-down refresh; zero or
		// positive means a page.
		if (completedType < 0) {
			this$1.this$0.onRefreshEnjoyUserDymListResult(r);
		} else {
			this$1.this$0.onQueryEnjoyUserDymListResult(r);
		}
	}
}

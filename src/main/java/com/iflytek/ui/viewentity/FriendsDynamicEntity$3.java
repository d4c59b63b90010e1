/*
 * Pull-to-refresh listener that createView sets on mDynamicLv. A pull down reloads the current
 * tab's first page; a pull up asks for the next page. Whenever no request can be sent, it sends
 * message 100 to mUIHandler; handleOtherUIMessage treats 100 as MSG_REFRESH_COMPLETE and calls j()
 * on the list. The love-person tab (type 3) uses its own enjoy-list requests, while the other tabs
 * build a FriendDymListRequest from the cached friends list.
 */
package com.iflytek.ui.viewentity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.OnRefreshListener2;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.queryfrienddynamic.FriendDymListRequest;

class FriendsDynamicEntity$3 implements OnRefreshListener2<ListView> {
    final FriendsDynamicEntity this$0;

    FriendsDynamicEntity$3(FriendsDynamicEntity friendsdynamicentity) {
        this$0 = friendsdynamicentity;
    }

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // The love-person tab has no friends list (getFriends returns null for it). It refreshes
        // through refreshEnjoyDymList, and only when a result is already held.
        if(this$0.mFriendsType == 3)
        {
            if(this$0.mLovePersonResult == null)
                this$0.mUIHandler.obtainMessage(100).sendToTarget();
            else
            	this$0.refreshEnjoyDymList();
        } else
        if(this$0.getResult() == null)
        {
            this$0.mUIHandler.obtainMessage(100).sendToTarget();
        } else
        {
            WeiboFriends fds = this$0.getFriends();
            // A missing or empty friends list cannot be queried, so the pull just ends.
            if(fds != null && fds.hasFdsList())
            {
                FriendDymListRequest request = new FriendDymListRequest(fds);
                // Negating typeId marks the request as a refresh. The timer and the response
                // handlers see the negative id, and the handle goes into mRefreshHandler, so
                // cancelRefreshRequest can cancel it without touching mRequestHandler.
                request.typeId = -request.typeId;
                this$0.mRefreshHandler = HttpRequestSender.send(request, this$0, request.getCacheKey());
                // The timer is keyed by the negated id, so a refresh timeout reaches onTimeout
                // with that negative value.
                this$0.startTimer(request.typeId, 0);
            } else
            {
                this$0.mUIHandler.obtainMessage(100).sendToTarget();
            }
        }
    }

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The love-person tab pages with requestMoreLovePersonDymList. When hasMore is false, the
        // pull ends and the no-more message is shown.
        if(this$0.mFriendsType == 3)
        {
            if(this$0.mLovePersonResult == null)
                this$0.mUIHandler.obtainMessage(100).sendToTarget();
            else
            if(this$0.mLovePersonResult.hasMore())
            	this$0.requestMoreLovePersonDymList();
            else
            {
                this$0.mUIHandler.obtainMessage(100).sendToTarget();
                this$0.toast(2131493853, "");
            }
        } else
        if(!this$0.requestMoreDym())
        {
            this$0.mUIHandler.obtainMessage(100).sendToTarget();
            // With mRequestMoreIng set, a page load is already in flight, so the no-more toast is
            // skipped and only the pull ends.
            if(!this$0.mRequestMoreIng)
                this$0.toast(2131493853, "");
        }
    }
}

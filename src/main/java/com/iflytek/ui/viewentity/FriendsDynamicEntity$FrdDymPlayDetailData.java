package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.queryfrienddynamic.FriendsDymInfo2;
import com.iflytek.playnotification.PlayNotificationItem;

/**
 * The playing row kept before the ring detail page opens: its list, index, adapter, notification
 * item and dynamic, to mark it playing again on return.
 */
class FriendsDynamicEntity$FrdDymPlayDetailData extends BaseBLIViewEntity.PlayDetailData {
    final PlayNotificationItem mPlayNotiItem;
    final FriendsDymInfo2 mFrdDymInfo;

    FriendsDynamicEntity$FrdDymPlayDetailData(FriendsDynamicEntity entity, int curPlayCat, int curPlayIndex,
            MyFriendsDynamicdapter adapter, PlayNotificationItem playNotiItem, FriendsDymInfo2 dymInfo) {
        super(curPlayCat, curPlayIndex, adapter, null);
        mPlayNotiItem = playNotiItem;
        mFrdDymInfo = dymInfo;
    }
}

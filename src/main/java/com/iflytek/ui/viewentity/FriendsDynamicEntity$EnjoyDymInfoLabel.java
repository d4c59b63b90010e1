package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.queryfrienddynamic.FriendsDymInfo2;

/**
 * The dynamic being liked or shared, with the adapter to redraw when its state changes.
 */
class FriendsDynamicEntity$EnjoyDymInfoLabel {
    final FriendsDymInfo2 mDymInfo;
    final MyFriendsDynamicdapter mAdapter;

    FriendsDynamicEntity$EnjoyDymInfoLabel(FriendsDymInfo2 dymInfo, MyFriendsDynamicdapter adapter) {
        mDymInfo = dymInfo;
        mAdapter = adapter;
    }
}

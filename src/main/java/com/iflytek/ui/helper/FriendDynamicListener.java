package com.iflytek.ui.helper;

/** Told when friends have (or no longer have) new dynamics. */
public interface FriendDynamicListener
{
	void onReceiveNewFriendDynamic(boolean hasNew);
}

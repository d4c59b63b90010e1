package com.iflytek.ui.helper;

/** Told the count of new messages when it changes. */
public interface NewMessageListener
{
	void onReceiveNewMessage(boolean hasNew, int count);
}

package com.iflytek.ui.viewentity;

/**
 * Told of a count a page has loaded (e.g. the number of fans), so the host can show it.
 */
public interface NotifyNumberListener
{
	void onNotifyNumber(Object sender, int count);
}

package com.iflytek.ui.fragment.adapter;

import com.iflytek.http.protocol.diysquare.DiyAct;
import com.iflytek.http.protocol.diysquare.DiyTheme;

/** Told the taps on the DIY square: a theme, the activity, the seek-ring and talents entries. */
public interface DiyClickListener
{
	void onClickTheme(int pos, DiyTheme item);

	void onClickAct(DiyAct act);

	void onClickSeekRing();

	void onClickDaren();
}

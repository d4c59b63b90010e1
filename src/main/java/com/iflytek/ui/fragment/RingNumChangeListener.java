package com.iflytek.ui.fragment;

/** Told how many downloaded rings there are (see AsyncLoadThread.scan). */
public interface RingNumChangeListener {

	/**
	 * @param blockNum the rings the download list shows
	 * @param unblockNum the ring files in the download directory the user removed from the list
	 */
	void onDownRingNumtChanged(int blockNum, int unblockNum);
}

package com.iflytek.ui.ringshow;

import com.iflytek.http.protocol.ringshow.request.RingShowItem;

/**
 * Clicks on a ring show row: open the ring show, or retry the upload of one that failed.
 */
public interface RingShowClickListener
{
	public void onClickRingShow(RingShowItem item, int position);

	public void onClickRingShowRetry(RingShowItem item);
}

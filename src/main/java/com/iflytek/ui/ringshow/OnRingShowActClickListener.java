package com.iflytek.ui.ringshow;

import com.iflytek.http.protocol.ringshow.request.RingShowAct;

/**
 * A tap on an activity of the ring show square's banner; pos is its index among the banners.
 */
public interface OnRingShowActClickListener
{
    void onRingShowActClick(RingShowAct item, int pos);
}

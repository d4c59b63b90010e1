package com.iflytek.ui.fragment.recommend.listeners;

import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ringitemdownload.RingItemDownloadListener;

/**
 * What the user does with a ring row of the recommend list. category is the block (its position
 * in the list) and position the ring's index in the block's rings.
 */
public interface RingClickListener {

    /** The row itself: selects it (showing its actions) or unselects it. */
    void onRingItemClick(Colres colres, int category, int position, RingResItem itemData);

    void onPlayRing(Colres colres, int category, int position, RingResItem itemData);

    void onSetColorRing(Colres colres, int category, RingResItem itemData);

    /** Downloads the ring, then offers to set it as the phone's ringtone. */
    void onSetLocalRing(Colres colres, int category, RingResItem itemData, RingItemDownloadListener listener);

    /** Downloads the ring and keeps it. */
    void onDownloadRing(Colres colres, int category, RingResItem itemData, RingItemDownloadListener listener);

    void onShareRing(Colres colres, int category, RingResItem itemData);

    void onRingDetail(Colres colres, int category, RingResItem itemData);

    /** Pauses a running download, or starts it again. */
    void onToggleDownload(RingResItem itemData, RingItemDownloadListener listener);
}

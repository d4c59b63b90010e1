/*
 * Callback that BgmRingItem calls with its bound item when its row is tapped.
 */
package com.iflytek.kuyin.bizringbase.impl;

import com.iflytek.corebusiness.model.ring.RingResItem;

/**
 * 点了列表中的一行（选中这首）
 */
public interface ItemListener {
    void onItemClick(RingResItem item);
}

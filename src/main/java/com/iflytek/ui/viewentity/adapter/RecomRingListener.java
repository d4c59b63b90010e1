package com.iflytek.ui.viewentity.adapter;

/**
 * Told by {@link RecomRingAdapter} when its empty view (the tip shown while there are no rings)
 * is tapped, so the page can ask for the rings again.
 */
public interface RecomRingListener {

    void onClickEmpty();
}

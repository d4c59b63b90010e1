package com.iflytek.ui;

/**
 * A page whose home-resource rows play: told when a paused play waited too long and was given up.
 */
public interface KuRingItemListener {

	void onPauseTimeout();
}

package com.iflytek.utility;

/**
 * A screen that sends colour ring requests (like, set, order) through the background request pool.
 */
public interface ColorRingListener extends BackgroundPoolListener {
}

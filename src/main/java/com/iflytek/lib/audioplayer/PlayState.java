package com.iflytek.lib.audioplayer;

/**
 * A player's state: not made yet, opening a source, preparing, ready, playing, paused, stopped.
 */
public enum PlayState {
    UNINIT,
    OPENING,
    PREPARE,
    READY,
    PLAYING,
    PAUSED,
    STOP
}

package com.iflytek.player;

/**
 * States of a player and of the play service.
 */
public enum PlayState {
	/** Not created yet, or released. */
	UNINIT,
	/** Created, nothing opened. */
	INIT,
	/** Nothing to play. */
	IDLE,
	/** Opening a source (or fetching its url). */
	OPENING,
	/** About to prepare. */
	PREPARE,
	/** Preparing the opened source. */
	PREPARING,
	/** Prepared, not started. */
	PREPARED,
	/** Ready for a new item (stopped or finished). */
	READY,
	PLAYING,
	PAUSED,
	COMPLETED,
	STOP,
	ERROR
}

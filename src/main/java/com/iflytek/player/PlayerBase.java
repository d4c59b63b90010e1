/*
 * Declares an abstract player contract: a type check, init and release around open, playback
 * control, state and timing queries, a listener setter, and an onEvent hook that does nothing
 * unless overridden.
 */
package com.iflytek.player;

import android.content.Context;

public abstract class PlayerBase {
	public abstract boolean supports(PlayerType type);

	public abstract boolean isLoading();

	public abstract void init(Context context);

	public abstract void release();

	public abstract int open(PlayableItem item);

	public abstract boolean pause();

	public abstract boolean resume();

	public abstract int stop();

	public abstract PlayState getState();

	public  void onEvent(int event, int param1) {

	}

	public abstract void setListener(PlayerListener playListener);

	public abstract int getDuration();

	public abstract int getPosition();

}

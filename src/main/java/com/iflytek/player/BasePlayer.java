package com.iflytek.player;

import android.content.Context;

/**
 * Base of the players. It joins the two names the players use for the same steps: supports /
 * supportsType, init / create and open / openItem. A player overrides one name of each pair and
 * the other one leads to it.
 */
public abstract class BasePlayer extends PlayerBase {

	@Override
	public boolean supports(PlayerType type) {
		return supportsType(type);
	}

	public boolean supportsType(PlayerType type) {
		return supports(type);
	}

	@Override
	public void init(Context context) {
		create(context);
	}

	public void create(Context context) {
		init(context);
	}

	@Override
	public int open(PlayableItem item) {
		return openItem(item);
	}

	public int openItem(PlayableItem item) {
		return open(item);
	}

	/** Whether the player starts the next item without a gap. */
	public boolean isGapless() {
		return false;
	}

	@Override
	public boolean isLoading() {
		return false;
	}

	private int mProgressPosition;
	private int mProgressDuration;

	/** Records the last reported play position and duration, in milliseconds. */
	public void setProgress(int position, int duration) {
		mProgressPosition = position;
		mProgressDuration = duration;
	}

	/** Last reported position as a percentage of the duration, 0 when the duration is unknown. */
	public int getProgressPercent() {
		return mProgressDuration <= 0 ? 0 : (int) (100L * mProgressPosition / mProgressDuration);
	}
}

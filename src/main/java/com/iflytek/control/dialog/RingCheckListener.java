package com.iflytek.control.dialog;

/** Told what the user did in the ring checkup ({@link RingSetResultDialog}). */
public interface RingCheckListener
{
	/** The user played the ring checked. */
	void onCheckRingPlayRing();

	/** The phone's ring may have changed: the checkup is over. */
	void onCheckChangeRing();
}

package com.iflytek.voicechange;

/**
 * Voice change settings: pitch in semitones, rate and tempo in percent of change (+50 = 1.5x).
 */
public class SoundParamter {
	public int mPitch;
	public int mRate;
	public int mTempo;
}

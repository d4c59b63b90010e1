package com.iflytek.lib.audioplayer;

/**
 * A player of one or more item kinds, chosen by PlayerManager through isCompatible. It keeps the
 * volume it was given (volume of maxVolume) for subclasses that apply it.
 */
public abstract class ConcretePlayer extends BasePlayer {

    protected int mVolume = -1;
    protected int mMaxVolume = -1;

    @Override
    public void setVolume(int volume, int maxVolume) {
        mVolume = volume;
        mMaxVolume = maxVolume;
    }

    /**
     * The kept volume as a factor 0..1, or 1 when none was given.
     */
    protected float getVolumeFactor() {
        if (mVolume < 0 || mMaxVolume <= 0) {
            return 1f;
        }
        return Math.min(1f, (float) mVolume / mMaxVolume);
    }
}

package com.iflytek.lib.audioplayer;

import android.content.Context;

import com.iflytek.lib.audioplayer.item.PlayableItem;

/**
 * What every player does.
 */
public abstract class BasePlayer {

    public abstract void create(Context context);

    /** Milliseconds played. */
    public abstract int getCurrentTime();

    /** Milliseconds of the whole item, 0 when unknown. */
    public abstract int getDuration();

    public abstract PlayState getState();

    public abstract boolean isCompatible(PlayerType type);

    /** True while the item's play address is being fetched. */
    public abstract boolean isFetchingRealUrl();

    public abstract boolean isPlaying();

    public abstract boolean pause();

    /** 0 when playing starts (or the address is being fetched), a negative code otherwise. */
    public abstract int play(PlayableItem item);

    public abstract void release();

    public abstract boolean resume();

    public abstract int seekTo(int pos);

    public abstract void setPlayerListener(PlayerEventListener listener);

    public abstract void setVolume(int volume, int maxVolume);

    public abstract int stop();
}

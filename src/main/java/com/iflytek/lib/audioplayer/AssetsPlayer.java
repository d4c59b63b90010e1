/*
 * Plays a slice of a packaged asset file through one MusicPlayer, and only for the TypeAssets
 * player type. create() builds the MusicPlayer once and attaches any listener stored earlier. The
 * query and transport methods forward to that player, and fall back to 0, false or UNINIT before
 * create() or after release(). play() passes the item's file descriptor, start offset and length
 * together, so only that region of the file is played. No address lookup takes place, so
 * isFetchingRealUrl() is always false.
 */
package com.iflytek.lib.audioplayer;

import android.content.Context;

import com.iflytek.lib.audioplayer.item.AssetsPlayItem;
import com.iflytek.lib.audioplayer.item.PlayableItem;

import java.io.FileDescriptor;

public class AssetsPlayer extends ConcretePlayer {
    private AssetsPlayItem mPlayItem;
    private MusicPlayer mPlayer;

    private PlayerEventListener mListener;

    /**
     * Calling create() again while a player exists does nothing, so the old player and its
     * listeners are kept; release() must run first to get a new one.
     */
    @Override
    public void create(Context context) {
        if (mPlayer != null) {
            return;
        }

        mPlayer = new MusicPlayer(context);
        if (mListener != null) {
            mPlayer.addPlayerListener(mListener);
        }
    }

    @Override
    public int getCurrentTime() {
        if (mPlayer != null) {
            return mPlayer.getCurrentTime();
        } else {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        if (mPlayer != null) {
            return mPlayer.getDuration();
        } else {
            return 0;
        }
    }

    @Override
    public PlayState getState() {
        if (mPlayer != null) {
            return mPlayer.getState();
        } else {
            return PlayState.UNINIT;
        }
    }

    @Override
    public boolean isCompatible(PlayerType playerTypeID) {
        return playerTypeID == PlayerType.TypeAssets;
    }

    @Override
    public boolean isFetchingRealUrl() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        if (mPlayer != null) {
            return mPlayer.getMediaPlayState();
        } else {
            return false;
        }
    }

    @Override
    public boolean pause() {
        if (mPlayer != null) {
            return mPlayer.pause();
        } else {
            return false;
        }
    }

    /**
     * Returns -1 when the item's type is not TypeAssets or create() has not run, otherwise 0 once
     * playback is handed to the player; the cast assumes every compatible item is an
     * AssetsPlayItem.
     */
    @Override
    public int play(PlayableItem songItem) {
        if (!isCompatible(songItem.getPlayerID())) {
            return -1;
        }
        if (mPlayer == null) {
            return -1;
        }
        mPlayItem = (AssetsPlayItem) songItem;
        FileDescriptor afd = mPlayItem.getFileDescriptor();
        long offset = mPlayItem.getStartOffset();
        long length = mPlayItem.getLength();
        mPlayer.play(afd, offset, length);
        return 0;
    }

    /**
     * Stops before releasing, then clears the field so that a later create() builds a fresh
     * player.
     */
    @Override
    public void release() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public boolean resume() {
        if (mPlayer != null) {
            return mPlayer.resume();
        } else {
            return false;
        }
    }

    @Override
    public int seekTo(int offset) {
        if (mPlayer != null) {
            mPlayer.seekToProgress(offset);
        }
        return 0;
    }

    /**
     * The listener is stored so that create() can attach it later; if a player already exists, it
     * is also added to that player right away.
     */
    @Override
    public void setPlayerListener(PlayerEventListener listener) {
        mListener = listener;
        if (mPlayer != null && mListener != null) {
            mPlayer.addPlayerListener(mListener);
        }
    }

    @Override
    public int stop() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
        return 0;
    }
}

package com.iflytek.lib.audioplayer;

/**
 * What a player tells about its playing.
 */
public interface PlayerEventListener {

    /** The item's play address is being fetched. */
    void onRequestUrlStart();

    /** The item's play address has been fetched. */
    void onRequestUrlEnd();

    void onOpening();

    /** The source is prepared; playing starts next. */
    void onPrepare();

    void onStarted();

    void onPaused();

    void onStopped();

    /** Buffered share of the source, 0 to 100. */
    void onBuffering(int percent);

    /** All data of a stream has been received. */
    void onStreamDataEnd();

    /** Played to the end. */
    void onFinished();

    void onErrorOccured(int errorCode, String message);
}

package com.iflytek.player;

/**
 * Events of a player. The first twelve are the MediaPlayer life cycle; the rest are the url
 * request and stream events, which only some players send.
 */
public interface PlayerListener {
	void onOpen();

	void onOpening();

	void onPreparing();

	void onPlaying();

	void onProgress(int position);

	void onStop();

	void onClose();

	void onCompletion();

	void onSeekComplete();

	void onBufferStart();

	void onReady();

	void onError(int code, String message);

	/** The item started fetching its url. */
	default void onLoadStart() {
		onOpening();
	}

	/** The item's url arrived and playback is starting. */
	default void onRequestComplete() {
		onPreparing();
	}

	/** A streamed source delivered all its data. */
	default void onDataEnd() {
	}

	/** Playback was paused. */
	default void onPause() {
		onStop();
	}

	/** Playback resumed after a pause. */
	default void onResume() {
		onPlaying();
	}

	/** The source is prepared. */
	default void onPrepared() {
		onPreparing();
	}
}

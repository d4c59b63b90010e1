/*
 * Wraps one MediaPlayer at a time and draws its video on a surface. A caller sets a source and, if
 * wanted, a display, then calls prepare, and calls start once onPrepared has moved the state to
 * PREPARED. Each method checks the shared state before it touches the player, so calls made in the
 * wrong state do nothing. Each MediaPlayer callback updates the state first and then passes the
 * event on to listener. stop and release free the player, so prepare must run again before the
 * video can play again.
 */
package com.iflytek.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.iflytek.utility.LogUtils;

import java.io.IOException;

/**
 * Plays a video (path or url) onto a surface through MediaPlayer. The state is kept in state
 * (also readable as playState); the listener hears MediaPlayer's events.
 */
public class VideoPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {

	/** States of the video player. */
	public enum VideoPlayState {
		INIT, IDLE, PREPARING, PREPARED, PLAYING, PAUSED, COMPLETED, STOP, ERROR
	}

	/** MediaPlayer's events, passed on as they come. */
	public interface PlayerListener extends MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener,
			MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {
	}

	/** A screen that hosts the video player. */
	public interface PlayerCallback extends PlayerListener {
	}

	public PlayerListener listener;
	public VideoPlayState state = VideoPlayState.INIT;
	public VideoPlayState playState = VideoPlayState.INIT;

	private MediaPlayer mPlayer;
	private String mSource;
	private SurfaceHolder mHolder;

	/**
	 * Both public state fields are always written together here; setting either one directly would
	 * let the two disagree.
	 */
	private void setState(VideoPlayState s) {
		state = s;
		playState = s;
	}

	public void setVideoPath(String path) {
		mSource = path;
	}

	public void setUrl(String url) {
		mSource = url;
	}

	/**
	 * The holder is kept so the next prepare can attach it. If a player already exists, the holder
	 * is also attached now, and failures are only logged.
	 */
	public void setDisplay(SurfaceHolder holder) {
		mHolder = holder;
		if (mPlayer != null) {
			try {
				mPlayer.setDisplay(holder);
			} catch (IllegalArgumentException | IllegalStateException e) {
				LogUtils.error("VideoPlayer", "setDisplay failed: " + e);
			}
		}
	}

	/** Opens the source and prepares it in the background; onPrepared follows. */
	public void prepare() {
		// Freeing any earlier player first keeps repeated prepare calls from leaving MediaPlayers
		// open. With no source the state becomes ERROR and no player exists.
		releasePlayer();
		if (mSource == null) {
			setState(VideoPlayState.ERROR);
			return;
		}
		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnSeekCompleteListener(this);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnBufferingUpdateListener(this);
		mPlayer.setOnErrorListener(this);
		try {
			mPlayer.setDataSource(mSource);
			if (mHolder != null) {
				mPlayer.setDisplay(mHolder);
			}
			// PREPARING is set before prepareAsync so that, until onPrepared arrives, seekTo is
			// ignored and getDuration and getCurrentPosition return 0.
			setState(VideoPlayState.PREPARING);
			mPlayer.prepareAsync();
		} catch (IOException | IllegalArgumentException | IllegalStateException e) {
			LogUtils.error("VideoPlayer", "prepare failed: " + e);
			setState(VideoPlayState.ERROR);
		}
	}

	public void start() {
		// start works only from PREPARED, PAUSED or COMPLETED; a call made while PREPARING is
		// dropped, so a caller that wants autoplay must call start from its onPrepared.
		if (mPlayer != null && (state == VideoPlayState.PREPARED || state == VideoPlayState.PAUSED
				|| state == VideoPlayState.COMPLETED)) {
			mPlayer.start();
			setState(VideoPlayState.PLAYING);
		}
	}

	public void pause() {
		if (mPlayer != null && state == VideoPlayState.PLAYING) {
			mPlayer.pause();
			setState(VideoPlayState.PAUSED);
		}
	}

	public void stop() {
		if (mPlayer != null) {
			try {
				// MediaPlayer throws IllegalStateException when stop comes in a state it rejects;
				// this is swallowed because the player is released and the state becomes STOP
				// either way.
				mPlayer.stop();
			} catch (IllegalStateException e) {
				// not started yet
			}
		}
		releasePlayer();
		setState(VideoPlayState.STOP);
	}

	/**
	 * Does the same teardown as stop; the only difference is that the state ends as IDLE instead
	 * of STOP.
	 */
	public void release() {
		releasePlayer();
		setState(VideoPlayState.IDLE);
	}

	private void releasePlayer() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	public void seekTo(int positionMs) {
		// Seeks are passed on in every state except PREPARING and ERROR; the end of the seek comes
		// back through onSeekComplete.
		if (mPlayer != null && state != VideoPlayState.PREPARING && state != VideoPlayState.ERROR) {
			mPlayer.seekTo(positionMs);
		}
	}

	public boolean isPlaying() {
		// Requires both the tracked state and MediaPlayer's own flag, so a player that stopped on
		// its own reads as not playing.
		return mPlayer != null && state == VideoPlayState.PLAYING && mPlayer.isPlaying();
	}

	public int getDuration() {
		return mPlayer == null || state == VideoPlayState.PREPARING ? 0 : mPlayer.getDuration();
	}

	public int getCurrentPosition() {
		return mPlayer == null || state == VideoPlayState.PREPARING ? 0 : mPlayer.getCurrentPosition();
	}

	public void setVolume(float left, float right) {
		if (mPlayer != null) {
			mPlayer.setVolume(left, right);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		setState(VideoPlayState.PREPARED);
		if (listener != null) {
			listener.onPrepared(mp);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// A completion that follows an error leaves the state at ERROR, so the failure stays
		// visible to callers.
		if (state != VideoPlayState.ERROR) {
			setState(VideoPlayState.COMPLETED);
		}
		if (listener != null) {
			listener.onCompletion(mp);
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (listener != null) {
			listener.onSeekComplete(mp);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (listener != null) {
			listener.onBufferingUpdate(mp, percent);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returns true only when the listener handles the error. On false, MediaPlayer goes on to
		// call onCompletion, which keeps the ERROR state.
		setState(VideoPlayState.ERROR);
		return listener != null && listener.onError(mp, what, extra);
	}
}

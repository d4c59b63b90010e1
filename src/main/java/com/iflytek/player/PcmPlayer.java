/*
 * Plays raw PCM from a PcmItem: open builds an AudioTrack from the item's format and starts a
 * worker thread that reads the item in chunks and writes them to the track. The worker closes the
 * item and releases the track on every exit and reports completion, stop or error to the listener
 * from that thread. pause and resume switch the shared volatile state that the worker polls, and
 * stop sets a flag and waits briefly for the worker. init must run before open.
 */
package com.iflytek.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.iflytek.player.item.PcmItem;
import com.iflytek.utility.LogUtils;

import java.io.IOException;

/**
 * Plays PcmItem data through an AudioTrack on a thread of its own.
 */
public final class PcmPlayer extends BasePlayer {

	private PlayerListener listener;
	private volatile PlayState state = PlayState.UNINIT;
	private PcmItem item;
	private AudioTrack track;
	private Thread thread;
	private volatile boolean stopRequested;
	private volatile long playedBytes;
	private int bytesPerSecond;

	@Override
	public boolean supports(PlayerType type) {
		return type == PlayerType.TypePCM || type == PlayerType.AUDIO_TRACK;
	}

	@Override
	public void init(Context context) {
		if (state == PlayState.UNINIT) {
			state = PlayState.READY;
		}
	}

	@Override
	public void release() {
		stop();
		state = PlayState.UNINIT;
	}

	/** 0 once playback starts, -2 for an item that is no PcmItem, -5 before init. */
	@Override
	public int open(PlayableItem playable) {
		// Also -2 when the item is a PcmItem whose player type is neither TypePCM nor AUDIO_TRACK;
		// -3 comes back when the AudioTrack cannot be built.
		if (!(playable instanceof PcmItem) || !supports(playable.getPlayerType())) {
			return -2;
		}
		if (state == PlayState.UNINIT) {
			return -5;
		}
		stop();
		item = (PcmItem) playable;
		PcmItem.AudioFormat f = item.getAudioFormat();
		int channelConfig = f.channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
		int encoding = f.bitDepth == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
		// At 16000 Hz, mono, 16 bit this gives 32000 bytes per second, which getPosition uses to
		// turn written bytes into milliseconds.
		bytesPerSecond = f.sampleRate * f.channels * Math.max(1, f.bitDepth / 8);
		int minBuffer = AudioTrack.getMinBufferSize(f.sampleRate, channelConfig, encoding);
		if (minBuffer <= 0) {
			// getMinBufferSize returns a negative error code for a format it rejects; the fallback
			// is a tenth of a second of audio, at least 4096 bytes.
			minBuffer = Math.max(4096, bytesPerSecond / 10);
		}
		state = PlayState.OPENING;
		if (listener != null) {
			listener.onOpening();
		}
		try {
			track = new AudioTrack(AudioManager.STREAM_MUSIC, f.sampleRate, channelConfig, encoding, minBuffer,
					AudioTrack.MODE_STREAM);
		} catch (IllegalArgumentException e) {
			try {
				item.close();
			} catch (IOException ce) {
				LogUtils.error("PcmPlayer", "close failed: " + ce);
			}
			state = PlayState.READY;
			if (listener != null) {
				listener.onError(10, e.getMessage());
			}
			return -3;
		}
		stopRequested = false;
		playedBytes = 0;
		// Locals let the worker keep its own track and item after stop clears track or a later
		// open replaces the fields.
		final AudioTrack t = track;
		final PcmItem source = item;
		final int bufferSize = minBuffer;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				playLoop(t, source, bufferSize);
			}
		}, "PcmPlayer");
		thread.start();
		return 0;
	}

	private void playLoop(AudioTrack t, PcmItem source, int bufferSize) {
		byte[] buffer = new byte[bufferSize];
		boolean failed = false;
		try {
			t.play();
			state = PlayState.PLAYING;
			if (listener != null) {
				listener.onPlaying();
			}
			int n;
			while (!stopRequested && (n = source.read(buffer)) > 0) {
				// The chunk is read before this pause check, so it is held and written once
				// playback resumes.
				while (state == PlayState.PAUSED && !stopRequested) {
					Thread.sleep(20);
				}
				if (stopRequested) {
					break;
				}
				t.write(buffer, 0, n);
				playedBytes += n;
			}
		} catch (IOException e) {
			failed = true;
			LogUtils.error("PcmPlayer", "read failed: " + e);
		} catch (InterruptedException e) {
			stopRequested = true;
		} catch (IllegalStateException e) {
			failed = true;
			LogUtils.error("PcmPlayer", "track failed: " + e);
		} finally {
			try {
				source.close();
			} catch (IOException e) {
				LogUtils.error("PcmPlayer", "close failed: " + e);
			}
			try {
				t.stop();
			} catch (IllegalStateException e) {
				// already stopped
			}
			t.release();
		}
		// A loop that ended without a stop request counts as finished, because read returned no
		// more bytes.
		boolean finished = !stopRequested;
		state = PlayState.READY;
		if (listener != null) {
			if (failed) {
				listener.onError(8, null);
			} else if (finished) {
				listener.onCompletion();
			} else {
				listener.onStop();
			}
		}
	}

	@Override
	public boolean pause() {
		if (state == PlayState.PLAYING && track != null) {
			try {
				track.pause();
			} catch (IllegalStateException e) {
				return false;
			}
			state = PlayState.PAUSED;
			return true;
		}
		return false;
	}

	@Override
	public boolean resume() {
		if (state == PlayState.PAUSED && track != null) {
			try {
				track.play();
			} catch (IllegalStateException e) {
				return false;
			}
			state = PlayState.PLAYING;
			return true;
		}
		return false;
	}

	@Override
	public int stop() {
		stopRequested = true;
		Thread t = thread;
		thread = null;
		// Skipping the join on the worker itself lets a listener callback call stop without
		// waiting on its own thread.
		if (t != null && t != Thread.currentThread()) {
			try {
				t.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		track = null;
		if (state != PlayState.UNINIT) {
			state = PlayState.READY;
		}
		return 0;
	}

	@Override
	public PlayState getState() {
		return state;
	}

	@Override
	public void setListener(PlayerListener playListener) {
		listener = playListener;
	}

	@Override
	public int getDuration() {
		return item == null ? 0 : item.getDurationMs();
	}

	@Override
	public int getPosition() {
		// For example, 48000 bytes at 32000 bytes per second gives 1500 ms; the count is of bytes
		// handed to the track, not of bytes already heard.
		return bytesPerSecond <= 0 ? 0 : (int) (playedBytes * 1000L / bytesPerSecond);
	}
}

/*
 * Wraps an Android MediaPlayer and mirrors its lifecycle in a PlayState that players read
 * directly. play or openSource sets OPENING, then a worker thread sets the data source and calls
 * prepareAsync. onPrepared seeks to seekPosition when it is positive, starts playback and moves to
 * PLAYING. Completion, stop and most errors go through reset, which swaps in a fresh, rewired
 * MediaPlayer, releases the old one and leaves READY. Every transition is reported to each
 * listener in the shared list, in registration order.
 */
package com.iflytek.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.iflytek.utility.LogUtils;
import com.iflytek.utility.UrlCodec;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 封装MediaPlayer播放音频
 * 
 */
public final class MediaPlayerWrapper {
	MediaPlayer mediaPlayer = null;
	/**
	 * Shared with AudioPlayer, which clears and refills this list directly.
	 */
	List<PlayerListener> listeners = null;
	/**
	 * media player state
	 */
	PlayState state = PlayState.UNINIT;
	/* context */
	Context context = null;
	/**
	 * Caches the last position read; reset to 0 when the read throws.
	 */
	private int position = 0;
	/**
	 * Set when play or AssetPlayer.open begins; onPrepared logs the milliseconds since then as
	 * buffering time.
	 */
	long startTime = 0;
	/**
	 * Milliseconds to seek to once prepared; a value of 0 or less starts from the beginning.
	 */
	int seekPosition = 0;

	public MediaPlayerWrapper(Context context)
	{
		this.context = context;
		listeners = new ArrayList<PlayerListener>();
		mediaPlayer = new MediaPlayer();
		setupListeners();
	}
	
	/**
	 * This runs again for every new MediaPlayer built by reset and by the server-died handler,
	 * because a fresh instance has none of these settings or callbacks.
	 */
	final void setupListeners() {
		mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// The player is reset before listeners are notified, so they observe READY and a
				// fresh player during onCompletion.
				reset();
				state = PlayState.READY;
				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).onCompletion();
				}
			}
		});

		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).onProgress(percent);
				}
			}
		});

		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				LogUtils.info("somusic", "缓冲时间："+ (System.currentTimeMillis()-startTime)+"");
				notifyOnPrepared();
				// When a seek is issued, onSeekComplete also calls start and sends onPlaying, so
				// listeners get onPlaying twice.
				if (seekPosition > 0)
					mediaPlayer.seekTo(seekPosition);
				mediaPlayer.start();
				state = PlayState.PLAYING;
				notifyOnStart();
			}
		});

		mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				mediaPlayer.start();
				state = PlayState.PLAYING;
				notifyOnStart();
			}
		});

		mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				return false;
			}
		});

		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				LogUtils.info("MusicPlayer", "player error: " + what + ", " + extra);
				// Each error kind maps to a listener code: server died gives 9, unknown gives 8,
				// anything else gives -1. Returning true marks the error as handled, so
				// MediaPlayer does not also invoke onCompletion.
				switch (what) {
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
					LogUtils.error("somusic", "player error died");
					// A player whose media server died must be released and replaced, and here
					// this is done by hand instead of through reset. The 300 ms sleep blocks the
					// thread that delivered the callback.
					if (mediaPlayer != null)
						mediaPlayer.release();
					try {
						Thread.sleep(300);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mediaPlayer = new MediaPlayer();
					setupListeners();
					state = PlayState.READY;
					notifyOnError(9);
					break;
				case MediaPlayer.MEDIA_ERROR_UNKNOWN:
					LogUtils.error("somusic", "player error unknown");
					MediaPlayerWrapper.this.stop();
					MediaPlayerWrapper.this.state = PlayState.READY;
					notifyOnError(8);
					break;
				default:
					MediaPlayerWrapper.this.stop();
					MediaPlayerWrapper.this.state = PlayState.READY;
					notifyOnError(-1);
					break;
				}
				return true;
			}
		});
	}

	public final void addListener(PlayerListener listener) {
		listeners.add(listener);
	}

	/**
	 * 音乐总时长[异常返回0]
	 */
	public final int getDuration() {
		int duration = 0;
		try {
			duration = mediaPlayer.getDuration();
		} catch (Exception e) {
			e.printStackTrace();
			duration = 0;
		}
		return duration;
	}

	/**
	 * 获取当前位置[异常返回0]
	 */
	public final int getPosition() {
		try {
			position = mediaPlayer.getCurrentPosition();
		} catch (Exception e) {
			position = 0;
		}
		return position;
	}

	public final boolean isPlaying() {
		boolean playing = false;
		try {
			playing = mediaPlayer.isPlaying();
		} catch (Exception e) {
			e.printStackTrace();
			playing = false;
		}
		return playing;
	}

	/**
	 * 根据路径播放网络音乐
	 * 
	 * @param url
	 * @param pos
	 */
	public final void play(String url, int pos) {
		// pos is only remembered here and applied in onPrepared after the source is ready.
		seekPosition = pos;
		if (url != null && url.toLowerCase().startsWith("http")) {
			url = UrlCodec.encode(url, "gbk");
		}
		LogUtils.info("MusicPlayer","播放的URL：" + url);
		startTime = System.currentTimeMillis();
		LogUtils.error("somusic", url);
		// Any state other than READY or UNINIT is reset first, because setDataSource requires an
		// idle MediaPlayer.
		if (state != PlayState.READY && state != PlayState.UNINIT) {
			reset();
		}
		state = PlayState.OPENING;
		notifyOnOpening();
		openSource(url, null, 0, 0);
	}

	/**
	 * Runs setDataSource and prepareAsync off the caller's thread. A null fileDescriptor selects
	 * url; otherwise startOffset and length select a slice of the descriptor. Failures stop the
	 * player and report 10 for a bad argument, 11 for a wrong state and 8 for I/O.
	 */
	final void openSource(final String url, final FileDescriptor fileDescriptor, final long startOffset, final long length) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (fileDescriptor == null) {
						mediaPlayer.setDataSource(url);
					} else {
						mediaPlayer.setDataSource(fileDescriptor, startOffset, length);
					}
					mediaPlayer.prepareAsync();
				} catch (IllegalArgumentException e) {
					MediaPlayerWrapper.this.stop();
					notifyOnError(10);
					e.printStackTrace();
					LogUtils.error("somusic", "player error IllegalArgumentException");
				} catch (IllegalStateException e) {
					MediaPlayerWrapper.this.stop();
					notifyOnError(11);
					e.printStackTrace();
					LogUtils.error("somusic", "player error IllegalStateException");
				} catch (IOException e) {
					MediaPlayerWrapper.this.stop();
					notifyOnError(8);
					e.printStackTrace();
					LogUtils.error("somusic", "player error ioexception");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// The elapsed time covers only launching the thread, since setup continues in the
		// background.
		LogUtils.info("playertrace", "打开链接耗时" + (System.currentTimeMillis() - startTime));
	}

	public final void stop() {
		LogUtils.info("playertrace", "开始停止播放器");
		reset();
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onStop();
		}
	}

	/**
	 * The replacement player is built and wired before the old one is released, so mediaPlayer
	 * never refers to a released instance.
	 */
	final void reset() {
		MediaPlayer current = mediaPlayer;
		mediaPlayer = new MediaPlayer();
		setupListeners();
		state = PlayState.READY;
		try {
			current.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtils.info("playertrace", "完成停止播放器");
	}

	public final boolean pause() {
		boolean returnVlue = false;
		// Only PLAYING can pause. The state becomes PAUSED and listeners are told even if
		// MediaPlayer.pause throws.
		if (state == PlayState.PLAYING) {
			try {
				mediaPlayer.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
			state = PlayState.PAUSED;
			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).onPause();
			}
			returnVlue = true;
		}
		return returnVlue;
	}

	public final boolean resume() {
		boolean returnVlue = false;
		// Only PAUSED can resume, with the same rule: state and listeners update even if start
		// throws.
		if (state == PlayState.PAUSED) {
			try {
				mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			state = PlayState.PLAYING;
			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).onResume();
			}
			returnVlue = true;
		}
		return returnVlue;
	}

	final void notifyOnOpening() {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onOpening();
		}
	}

	private void notifyOnPrepared() {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onPrepared();
		}
	}

	private void notifyOnStart() {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onPlaying();
		}
	}

	private void notifyOnError(int err) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onError(err, null);
		}
	}

	/**
	 * After this call mediaPlayer is null and the wrapper is not reused; the players drop their
	 * reference and build a new wrapper in init.
	 */
	public final void releaseAsync() {
		final MediaPlayer playerRelease = mediaPlayer;
		mediaPlayer = null;
		state = PlayState.READY;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					playerRelease.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 设置音量(0-1之间)
	 * 
	 * @param left
	 * @param right
	 */
	public final void setVolume(float left, float right) {
		// The null check covers calls made after releaseAsync.
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(left, right);
		}
	}
}

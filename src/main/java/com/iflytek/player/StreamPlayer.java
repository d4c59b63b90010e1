/*
 * Plays TTS and net music through a StreamAudioPlayer. This player registers itself for each of
 * that player's callbacks and forwards them to a single PlayerListener. open can point the
 * stream's output at the item's getUrl file. It then either sets the data source and prepares at
 * once when the item has a path, or marks loading and leaves that to onUrlResult. onPrepared
 * starts playback, so every prepare leads straight into playing. stop cancels any pending request
 * and resets the stream; release stops it and drops it until init runs again.
 */
package com.iflytek.player;

import android.content.Context;
import android.os.Handler;

import com.iflytek.player.streamplayer.StreamAudioPlayer;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.LogUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public final class StreamPlayer extends BasePlayer implements
		PlayableItem.PlayableItemListener, StreamAudioPlayer.ProgressListener, StreamAudioPlayer.PlayEndListener,
		StreamAudioPlayer.ErrorListener, StreamAudioPlayer.PreparedListener, StreamAudioPlayer.StartListener,
		StreamAudioPlayer.StopListener, StreamAudioPlayer.DataEndListener {

	private AbstractPlayableItem currentItem = null;

	private StreamAudioPlayer streamPlayer;
	PlayerListener listener;

	private boolean loading;
	private Context context;
	private Handler handler;
	private long startTime;

	public StreamPlayer(Handler handler) {
		this.handler = handler;
	}

	@Override
	public boolean supports(PlayerType type) {
		if (type != null) {
			switch (type) {
			case TypeTTS:
				return true;
			case TypeNetMusic:
				return true;
			default:
				return false;
			}
		}
		return false;
	}

	@Override
	public boolean isLoading() {
		return loading;
	}

	@Override
	public void init(Context context) {
		// A second init stops and drops the existing stream, then builds a new one on the stored
		// Handler and wires all seven callbacks to this object.
		if (streamPlayer != null) {
			release();
		}
		this.context = context;
		streamPlayer = new StreamAudioPlayer(handler);
		streamPlayer.progressListener = this;
		streamPlayer.playEndListener = this;
		streamPlayer.errorListener = this;
		streamPlayer.preparedListener = this;
		streamPlayer.startListener = this;
		streamPlayer.dataEndListener = this;
		streamPlayer.stopListener = this;
	}

	@Override
	public void release() {
		if (streamPlayer != null) {
			streamPlayer.stop();
			streamPlayer = null;
		}
	}

	@Override
	public int open(PlayableItem item) {
		// Returns -2 for an unsupported type and -5 before init; otherwise returns 0.
		if (!supports(item.getPlayerType())) {			
			LogUtils.info("CacheStreamPlayer", "播放器不兼容");
			return -2;
		}
		if (streamPlayer == null) {
			LogUtils.info("CacheStreamPlayer", "你还没有调用create方法，不能使用");
			return -5;
		}
		currentItem = (AbstractPlayableItem) item;
		
		final String url = currentItem.getPath();
		
		// getUrl is treated as a local file path: when it is set, the stream is given a
		// FileOutputStream on it. If the file cannot be opened, playback continues without one.
		String localCacheUrl = currentItem.getUrl();
		try {
			if (localCacheUrl != null) {
				if (streamPlayer != null) {
					FileOutputStream fos = new FileOutputStream(localCacheUrl);
					streamPlayer.setOutputStream(fos);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (url != null) {
			MyApplication.getInstance().onStreamPlaybackStart();
			// bufferingEnabled and the format must be set before prepare; onUrlResult follows the
			// same order but passes format 0.
			streamPlayer.bufferingEnabled = currentItem.isBufferingEnabled();
			streamPlayer.setDataSource(url, currentItem.getFormat());
			streamPlayer.prepare();
		} else if (currentItem != null) {
			if (listener != null) {
				listener.onLoadStart();
			}
			loading = true;
			startTime = System.currentTimeMillis();
			currentItem.setListener(this);
		}

		return 0;
	}

	@Override
	public boolean pause() {
		if (streamPlayer != null) {
			return streamPlayer.pause();
		}
		return false;
	}

	@Override
	public boolean resume() {
		if (streamPlayer != null) {
			// Resuming maps to play() on the stream.
			return streamPlayer.play();
		}
		return false;
	}

	@Override
	public int stop() {
		loading = false;
		if (currentItem != null) {
			currentItem.cancelRequest();
		}
		if (streamPlayer != null) {
			// This calls reset on the stream and keeps it; only release calls stop and drops the
			// reference.
			streamPlayer.reset();
		}
		return 0;
	}

	@Override
	public void onEvent(int event, int param1) {
		super.onEvent(event, param1);
	}

	@Override
	public PlayState getState() {
		if (streamPlayer != null) {
			return streamPlayer.targetState;
		}
		return PlayState.UNINIT;
	}

	@Override
	public void setListener(PlayerListener playListener) {
		// The listener is only stored here; each callback reads the field when it fires, so a
		// replacement takes effect on the next event.
		listener = playListener;
	}

	@Override
	public int getDuration() {
		if (streamPlayer != null) {
			return streamPlayer.duration;
		}
		return 0;
	}

	@Override
	public int getPosition() {
		if (streamPlayer != null) {
			// lastProgress is narrowed to int.
			return (int) streamPlayer.lastProgress;
		}
		return 0;
	}

	@Override
	public void onProgress(int percentage) {
		if (listener != null) {
			listener.onProgress(percentage);
		}
	}

	@Override
	public void onError(int err) {
		if (listener != null) {
			listener.onError(err, null);
		}
	}

	@Override
	public void onPrepared(StreamAudioPlayer player) {
		if (listener != null) {
			listener.onPrepared();
		}
		player.play();
	}

	@Override
	public void onPlayEnd() {
		if (listener != null) {
			listener.onCompletion();
		}
	}

	@Override
	public void onStart() {
		if (listener != null) {
			listener.onPlaying();
		}
	}

	@Override
	public void onStop() {
		if (listener != null) {
			listener.onStop();
		}
	}

	@Override
	public void onDataEnd() {
		if (listener != null) {
			listener.onDataEnd();
		}
	}
	
	/**
	 * A result that arrives after release is ignored, because streamPlayer is null by then. A
	 * resultCode of 0 prepares the URL and reports onRequestComplete; any other value is reported
	 * as error 1.
	 */
	@Override
	public void onUrlResult(String url, int resultCode, String errorMsg) {
		loading = false;
		if (streamPlayer == null) {
			return;
		}
		if (resultCode == 0) {
			LogUtils.info("somusic", "请求播放接口耗时："
					+ (System.currentTimeMillis() - startTime) + "毫秒");
			LogUtils.info("kuyin", "播放地址：" + url);
			streamPlayer.setDataSource(url, 0);
			streamPlayer.bufferingEnabled = currentItem.isBufferingEnabled();
			streamPlayer.prepare();
			if (listener != null) {
				listener.onRequestComplete();
			}
		} else {
			if (listener != null) {
				listener.onError(1, errorMsg);
			}
		}
	}

}

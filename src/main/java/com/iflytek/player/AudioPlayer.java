/*
 * Plays TTS, net-TTS, net and local music through a MediaPlayerWrapper, and resolves the source in
 * one of two ways. If the item already has a path, open maps it through UrlCache and plays it at
 * once. Otherwise open marks loading, registers this player as the item's listener and waits for
 * onUrlResult. That callback clears loading and either plays the returned URL or reports error 1.
 * stop and release clear loading and cancel any pending item request before stopping the wrapper.
 */
package com.iflytek.player;

import android.content.Context;

import com.iflytek.utility.LogUtils;

public final class AudioPlayer extends BasePlayer implements PlayableItem.PlayableItemListener {

	
	private MediaPlayerWrapper player;
	private PlayerListener listener;

	private boolean loading;
	private AbstractPlayableItem currentItem = null;
	private long startTime;

	@Override
	public boolean supports(PlayerType type) {
		if (type != null) {
			switch (type) {
			case TypeTTS:
				return true;
			case TypeNetMusic:
				return true;
			case TypeLocalMusic:
				return true;
			case TypeNETTTS:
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
		if (player == null) {
			player = new MediaPlayerWrapper(context);
			loading = false;
			if (listener != null) {
				player.addListener(listener);
			}
		}
	}

	@Override
	public void release() {
		if (player != null) {
			loading = false;
			if (currentItem != null) {
				currentItem.cancelRequest();
			}
			player.stop();
			player.releaseAsync();
			player = null;
		}

	}

	@Override
	public int open(PlayableItem item) {
		// Returns -2 for an unsupported type and -5 before init has created the wrapper. A return
		// of 0 means playback or a URL request was started, not that it succeeded.
		if (!supports(item.getPlayerType())) {
			LogUtils.info("AudioPlayer", "播放器不兼容");
			return -2;
		}
		if (player == null) {
			LogUtils.info("AudioPlayer", "你还没有调用create方法，不能使用");
			return -5;
		}

		currentItem = (AbstractPlayableItem) item;

		String path = currentItem.getPath();
		// A known path is played immediately. A null path means the URL still has to be fetched,
		// and the result arrives later in onUrlResult.
		if (path != null) {
			// 添加缓存
			String cachePath = UrlCache
					.getCachedUrl(player.context, path);
			player.play(cachePath, currentItem.retryCount);
		} else {
			if (currentItem != null) {
				if (listener != null) {
					listener.onLoadStart();
				}
				loading = true;
				// startTime here times the URL request; onUrlResult logs the elapsed milliseconds.
				startTime = System.currentTimeMillis();
				currentItem.setListener(this);
			}
		}

		return 0;
	}

	@Override
	public boolean pause() {
		if (player != null) {
			return player.pause();
		}
		return false;
	}

	@Override
	public boolean resume() {
		if (player != null) {
			return player.resume();
		}
		return false;
	}

	@Override
	public int stop() {
		// Cancelling the item's request here keeps a pending lookup tied to this item from being
		// left outstanding after the wrapper stops.
		loading = false;
		if (currentItem != null) {
			currentItem.cancelRequest();
		}
		if (player != null) {
			player.stop();
		}
		return 0;
	}

	@Override
	public PlayState getState() {
		if (player != null) {
			return player.state;
		}
		return PlayState.UNINIT;
	}

	@Override
	public void setListener(PlayerListener playListener) {
		listener = playListener;
		// Unlike AssetPlayer, this clears the wrapper's listener list first, so only the latest
		// listener receives wrapper callbacks.
		if (this.player != null && this.listener != null) {
			player.listeners.clear();
			player.listeners.add(this.listener);
		}
	}

	@Override
	public int getDuration() {
		if (player != null) {
			return player.getDuration();
		}
		return 0;
	}

	@Override
	public int getPosition() {
		if (player != null) {
			return player.getPosition();
		}
		return 0;
	}

	@Override
	public void onUrlResult(String url, int resultCode, String errorMsg) {
		// Called when the item's URL lookup finishes. A resultCode of 0 plays the URL through
		// UrlCache and reports onRequestComplete; any other value is forwarded as error code 1
		// with the item's message.
		loading = false;
		if (resultCode == 0) {
			LogUtils.info("somusic", "请求播放接口耗时："
					+ (System.currentTimeMillis() - startTime) + "毫秒");
			LogUtils.info("kuyin", "播放地址：" + url);
			player.play(UrlCache.getCachedUrl(player
					.context, url), currentItem.retryCount);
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

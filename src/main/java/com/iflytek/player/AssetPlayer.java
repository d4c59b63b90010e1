/*
 * Plays asset-file audio through one MediaPlayerWrapper. init creates the wrapper, and open pushes
 * the item's descriptor, offset and length into it for a background prepare; the wrapper's
 * listeners then report progress. Pause, resume, stop and the state and timing queries delegate to
 * the wrapper. Once release has nulled the wrapper they fall back to false, UNINIT or 0. open uses
 * the wrapper without a null check, so init must run before open.
 */
package com.iflytek.player;

import android.content.Context;

import com.iflytek.utility.LogUtils;

import java.io.FileDescriptor;

public final class AssetPlayer extends BasePlayer {

	
	private MediaPlayerWrapper player;
	private AssetItem assetItem;

	/*
	 * player listener, audioplayer need callback listener event
	 */
	private PlayerListener listener;

	@Override
	public boolean supports(PlayerType type) {
		if (type == PlayerType.TypeAssets) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isLoading() {
		return false;
	}

	@Override
	public void init(Context context) {
		if (player == null) {
			player = new MediaPlayerWrapper(context);
			if (listener != null) {
				player.addListener(listener);
			}
		}

	}

	@Override
	public void release() {
		if (player != null) {
			player.stop();
			player.releaseAsync();
			player = null;
		}

	}

	@Override
	public int open(PlayableItem item) {
		// Only TypeAssets is accepted; anything else returns -1 without touching the wrapper.
		if (!supports(item.getPlayerType())) {
			return -1;
		}
		assetItem = (AssetItem) item;
		FileDescriptor fileDescriptor = assetItem.fileDescriptor;
		long offset = assetItem.startOffset;
		long length = assetItem.length;
		MediaPlayerWrapper wrapper = player;
		LogUtils.info("MusicPlayer", "播放的文件描述符：" + fileDescriptor);
		// openSource bypasses play(), so this sets the start time, the OPENING state and the
		// onOpening callback that play() would otherwise set.
		wrapper.startTime = System.currentTimeMillis();
		wrapper.state = PlayState.OPENING;
		wrapper.notifyOnOpening();
		wrapper.openSource(null, fileDescriptor, offset, length);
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
		this.listener = playListener;
		// This adds rather than replaces, so calling it twice on a live wrapper registers the
		// listener twice and each callback fires twice.
		if (player != null && listener != null) {
			player.addListener(listener);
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

}

/*
 * Describes one asset-backed playable item. It carries the descriptor, start offset and length
 * that AssetPlayer passes to MediaPlayerWrapper.openSource, matches other items by a
 * case-insensitive key, and closes its AssetFileDescriptor on close().
 */
package com.iflytek.player;

import android.content.res.AssetFileDescriptor;

import java.io.FileDescriptor;
import java.io.IOException;

public final class AssetItem extends PlayableItem {
	long length;
	private String key;
	/**
	 * if want to play an assets file, MediaPlayer need a FileDescriptor
	 */
	private AssetFileDescriptor assetFileDescriptor;
	FileDescriptor fileDescriptor;
	long startOffset;

	@Override
	public boolean isSameItem(PlayableItem item) {
		// The cast is unchecked, so passing any other item type throws ClassCastException; a null
		// key never matches anything.
		AssetItem assetItem = (AssetItem) item;
		if (key != null) {
			return key.equalsIgnoreCase(assetItem.key);
		}
		return false;
	}

	@Override
	public void close() {
		if (assetFileDescriptor != null) {
			try {
				assetFileDescriptor.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			assetFileDescriptor = null;
		}
	}

	@Override
	public PlayableItemType getItemType() {
		return PlayableItemType.Type_Assets;
	}

	@Override
	public PlayerType getPlayerType() {
		return PlayerType.TypeAssets;
	}

}

package com.iflytek.player;

import android.content.Context;

/**
 * Creates an AssetPlayer on construction and initialises it with the given context.
 */
public final class PlayerManager {
	AssetPlayer assetPlayer;
	AssetItem assetItem;

	public PlayerManager(Context context) {
		assetPlayer = new AssetPlayer();
		assetPlayer.init(context);
	}

}

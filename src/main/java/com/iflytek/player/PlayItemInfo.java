package com.iflytek.player;

/**
 * A list entry that can be played: it makes the PlayableItem to hand to the play service and
 * names the file its audio is cached in.
 */
public interface PlayItemInfo extends PlayListItem {
	PlayableItem createPlayableItem();

	String getCacheFilePath();

	/** Kind of resource (1 = ring). */
	int getResType();
}

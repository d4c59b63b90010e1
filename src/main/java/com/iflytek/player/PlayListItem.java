package com.iflytek.player;

/**
 * An entry of a play list as the list screens see it: its id and title.
 */
public interface PlayListItem {
	String getId();

	String getTitle();
}

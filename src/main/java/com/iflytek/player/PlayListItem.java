package com.iflytek.player;

/**
 * An entry of a play list as the list screens see it: its id, title and type, and whether the user
 * likes it.
 */
public interface PlayListItem {
	String getId();

	String getTitle();

	String getType();

	boolean isLike();

	void setLike(boolean like);

	void addLikeCount(int addCount);
}

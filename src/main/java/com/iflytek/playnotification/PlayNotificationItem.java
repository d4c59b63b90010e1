package com.iflytek.playnotification;

/**
 * A ring shown in the play notification (page tag, id, title, singer, page data).
 */
public class PlayNotificationItem extends RingPlayAtNotificationManager.NotificationPlayItem {

	private static final long serialVersionUID = 1L;

	public PlayNotificationItem(String tag, String id, String title, String singer, Object data) {
		super(tag, id, title, singer, data);
	}

	/** The ring of other, under a new page tag. */
	public PlayNotificationItem(String tag, RingPlayAtNotificationManager.NotificationRingItem other) {
		this(tag, other == null ? null : other.mId, other == null ? null : other.mTitle,
				other == null ? null : other.mSinger, other == null ? null : other.mData);
	}
}

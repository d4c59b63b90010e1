package com.iflytek.playnotification;

/**
 * A ring shown in the play notification (page tag, id, title, singer, page data).
 */
public class PlayNotificationItem extends RingPlayAtNotificationManager.NotificationPlayItem {

	private static final long serialVersionUID = 1L;

	public PlayNotificationItem(String tag, String id, String title, String singer, Object data) {
		super(tag, id, title, singer, data);
	}
}

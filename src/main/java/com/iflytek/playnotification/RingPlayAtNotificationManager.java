package com.iflytek.playnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.Serializable;

/**
 * The "now playing" notification of a ring: it shows the ring's title and singer with a play/stop
 * action, a close action and a tap that returns to the page that plays it. Only one item is shown
 * at a time; the pages compare their own item with the current one.
 */
public class RingPlayAtNotificationManager {

	public static final int NOTIFICATION_ID = 0x52504e;
	static final String CHANNEL_ID = "ring_play";

	/** A ring shown in the notification: the tag of the page playing it, its id, title and singer. */
	public static class NotificationRingItem implements Serializable {
		private static final long serialVersionUID = 1L;

		/** Tag of the page that plays the ring (e.g. "home", "ringdetail"). */
		public String tag;
		/** The same tag, under the name some pages read. */
		public String mTag;
		public String mId;
		public String mTitle;
		public String mSinger;
		/** The page's own data of the ring. */
		public transient Object mData;

		public NotificationRingItem(String tag, String id, String title, String singer, Object data) {
			this.tag = tag;
			this.mTag = tag;
			this.mId = id;
			this.mTitle = title;
			this.mSinger = singer;
			this.mData = data;
		}

		/** The ring of other, under a new page tag. */
		public NotificationRingItem(String tag, NotificationRingItem other) {
			this(tag, other == null ? null : other.mId, other == null ? null : other.mTitle,
					other == null ? null : other.mSinger, other == null ? null : other.mData);
		}

		/** Same page tag and same ring id. */
		public boolean isSameItem(NotificationRingItem other) {
			if (other == this) {
				return true;
			}
			if (other == null) {
				return false;
			}
			return eq(tag, other.tag) && eq(mId, other.mId);
		}

		private static boolean eq(String a, String b) {
			return a == null ? b == null : a.equals(b);
		}
	}

	/** A ring being played, as the list pages make it. */
	public static class NotificationPlayItem extends NotificationRingItem {
		private static final long serialVersionUID = 1L;

		public NotificationPlayItem(String tag, String id, String title, String singer, Object data) {
			super(tag, id, title, singer, data);
		}
	}

	public static RingPlayAtNotificationManager instance;

	private final Context mContext;

	/** The item shown now, null when nothing is shown; every name holds the same one. */
	public NotificationRingItem currentItem;
	public NotificationRingItem curRingItem;
	public NotificationRingItem curPlayNotificationRingItem;

	/** Set when the user came back through the notification. */
	public boolean notificationClicked;
	/** Set when the page of the shown item was left. */
	public boolean exitSecondPageFlag;

	public RingPlayAtNotificationManager(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized RingPlayAtNotificationManager getInstance(Context context) {
		if (instance == null && context != null) {
			instance = new RingPlayAtNotificationManager(context);
		}
		return instance;
	}

	/** The manager, made for the application when nothing has made it yet. */
	public static RingPlayAtNotificationManager getInstance() {
		return getInstance(com.iflytek.ui.MyApplication.getInstance());
	}

	public static RingPlayAtNotificationManager from(Context context) {
		return getInstance(context);
	}

	public static RingPlayAtNotificationManager with(Context context) {
		return getInstance(context);
	}

	private void setItem(NotificationRingItem item) {
		currentItem = item;
		curRingItem = item;
		curPlayNotificationRingItem = item;
	}

	// ---- showing ----

	/** Shows item in the notification and makes it the current one. */
	public void showNotification(NotificationRingItem item) {
		if (item == null) {
			return;
		}
		setItem(item);
		exitSecondPageFlag = false;
		notificationClicked = false;
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "铃声播放", NotificationManager.IMPORTANCE_LOW));
		}
		Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(mContext, CHANNEL_ID)
				: new Notification.Builder(mContext);
		b.setSmallIcon(android.R.drawable.ic_media_play)
				.setContentTitle(item.mTitle)
				.setContentText(item.mSinger)
				.setOngoing(false)
				.setContentIntent(broadcast(RingPlayNotificationReceiver.ACTION_PLAY_NOTIFICATION_CLICK, 1))
				.addAction(android.R.drawable.ic_media_pause, "播放/停止",
						broadcast(RingPlayNotificationReceiver.ACTION_PLAY_TOGGLE, 2))
				.addAction(android.R.drawable.ic_menu_close_clear_cancel, "关闭",
						broadcast(RingPlayNotificationReceiver.ACTION_CLOSE, 3));
		nm.notify(NOTIFICATION_ID, b.build());
	}

	private PendingIntent broadcast(String action, int requestCode) {
		Intent i = new Intent(mContext, RingPlayNotificationReceiver.class).setAction(action);
		return PendingIntent.getBroadcast(mContext, requestCode, i,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public void show(NotificationRingItem item) {
		showNotification(item);
	}

	public void showItem(NotificationRingItem item) {
		showNotification(item);
	}

	public void showPlayItem(NotificationRingItem item) {
		showNotification(item);
	}

	public void addNotification(NotificationRingItem item) {
		showNotification(item);
	}

	/** Shows item again when it is the current one (its title or singer may have changed). */
	public void updateNotification(NotificationRingItem item) {
		if (isCurrent(item)) {
			showNotification(item);
		}
	}

	public void updateItem(NotificationRingItem item) {
		updateNotification(item);
	}

	public void refreshItem(NotificationRingItem item) {
		updateNotification(item);
	}

	/** Makes item the current one without showing it. */
	public void setCurrent(NotificationRingItem item) {
		setItem(item);
	}

	public void setPlayItem(NotificationRingItem item) {
		setItem(item);
	}

	// ---- asking ----

	public boolean isCurrent(NotificationRingItem item) {
		return item != null && currentItem != null && currentItem.isSameItem(item);
	}

	public boolean isCurrentItem(NotificationRingItem item) {
		return isCurrent(item);
	}

	public boolean isPlayingItem(NotificationRingItem item) {
		return isCurrent(item);
	}

	public boolean contains(NotificationRingItem item) {
		return isCurrent(item);
	}

	// ---- removing ----

	/** Removes the notification when it shows item. */
	public void clearNotification(NotificationRingItem item) {
		if (isCurrent(item)) {
			cancel();
		}
	}

	/** Removes the notification, whatever it shows. */
	public void cancel() {
		setItem(null);
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			nm.cancel(NOTIFICATION_ID);
		}
	}

	public static void cancelNotification() {
		if (instance != null) {
			instance.cancel();
		}
	}

	public static void dismiss() {
		cancelNotification();
	}
}

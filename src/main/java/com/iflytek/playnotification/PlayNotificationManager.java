/*
 * Forwards every notification call to the RingPlayAtNotificationManager singleton and mirrors that
 * manager's current item into two public fields. The wrapper is rebuilt when the underlying
 * singleton differs from the one it wraps. Each getInstance and each show, update or setCurrent
 * call copies the item again, so the fields lag changes made on the manager directly until the
 * next such call; the isCurrent family asks the manager live.
 */
package com.iflytek.playnotification;

import android.content.Context;

/**
 * The play notification under the name some pages use; every call goes to the one
 * RingPlayAtNotificationManager.
 */
public final class PlayNotificationManager {

	private static PlayNotificationManager sInstance;

	private final RingPlayAtNotificationManager mManager;

	/** The item shown now, under the name these pages read. */
	public RingPlayAtNotificationManager.NotificationRingItem currentItem;
	public RingPlayAtNotificationManager.NotificationRingItem mShowingItem;

	private PlayNotificationManager(RingPlayAtNotificationManager manager) {
		mManager = manager;
	}

	public static synchronized PlayNotificationManager getInstance(Context context) {
		// The no-argument forms pass null, which only finds an existing manager, so they return
		// null until some caller has supplied a Context.
		RingPlayAtNotificationManager m = RingPlayAtNotificationManager.getInstance(context);
		if (m == null) {
			return null;
		}
		if (sInstance == null || sInstance.mManager != m) {
			sInstance = new PlayNotificationManager(m);
		}
		sInstance.sync();
		return sInstance;
	}

	public static PlayNotificationManager getInstance() {
		return getInstance(null);
	}

	public static PlayNotificationManager instance() {
		return getInstance(null);
	}

	public static PlayNotificationManager obtain(Context context) {
		return getInstance(context);
	}

	private void sync() {
		// Both names get the same item; null when the manager shows nothing.
		currentItem = mManager.currentItem;
		mShowingItem = mManager.currentItem;
	}

	public void showNotification(RingPlayAtNotificationManager.NotificationRingItem item) {
		mManager.showNotification(item);
		sync();
	}

	public void show(RingPlayAtNotificationManager.NotificationRingItem item) {
		showNotification(item);
	}

	public void showItem(RingPlayAtNotificationManager.NotificationRingItem item) {
		showNotification(item);
	}

	public void updateNotification(RingPlayAtNotificationManager.NotificationRingItem item) {
		mManager.updateNotification(item);
		sync();
	}

	public void updateItem(RingPlayAtNotificationManager.NotificationRingItem item) {
		updateNotification(item);
	}

	/** Shows item again if it is the current one. */
	public void restoreItem(RingPlayAtNotificationManager.NotificationRingItem item) {
		// Same as updateNotification: a non-current item is ignored rather than shown.
		updateNotification(item);
	}

	public void setCurrent(RingPlayAtNotificationManager.NotificationRingItem item) {
		mManager.setCurrent(item);
		sync();
	}

	public void setCurrentItem(RingPlayAtNotificationManager.NotificationRingItem item) {
		setCurrent(item);
	}

	public boolean isCurrent(RingPlayAtNotificationManager.NotificationRingItem item) {
		return mManager.isCurrent(item);
	}

	public boolean isCurrentItem(RingPlayAtNotificationManager.NotificationRingItem item) {
		return mManager.isCurrent(item);
	}

	public boolean isShowingItem(RingPlayAtNotificationManager.NotificationRingItem item) {
		// Answers the same question as isCurrent.
		return mManager.isCurrent(item);
	}
}

/*
 * Reacts to the three notification buttons sent as broadcasts: a tap marks the manager, tells the
 * app's pages through a local broadcast and brings the app forward; play/stop flips the running
 * player service; close stops playback, removes the notification and broadcasts an exit request to
 * this package only.
 */
package com.iflytek.playnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;

/**
 * Handles the play notification's actions: a tap tells the pages (local broadcast) and brings the
 * app to the front, play/stop toggles the play service, close stops playing, removes the
 * notification and asks the app to exit.
 */
public class RingPlayNotificationReceiver extends BroadcastReceiver {

	public static final String ACTION_PLAY_NOTIFICATION_CLICK = "com.iflytek.ringdiy.playnotification.click";
	public static final String ACTION_PLAY_TOGGLE = "com.iflytek.ringdiy.playnotification.toggle";
	public static final String ACTION_CLOSE = "com.iflytek.ringdiy.playnotification.close";
	public static final String ACTION_EXIT_APP = "com.iflytek.ringdiy.exitapp";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent == null ? null : intent.getAction();
		if (ACTION_PLAY_NOTIFICATION_CLICK.equals(action)) {
			// Creates the manager from the application if none exists yet.
			RingPlayAtNotificationManager m = RingPlayAtNotificationManager.getInstance();
			if (m != null) {
				m.notificationClicked = true;
			}
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_PLAY_NOTIFICATION_CLICK));
			Intent start = new Intent(context, NotificationStartClientActivity.class);
			// A receiver has no activity task of its own, so starting an activity needs NEW_TASK.
			start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(start);
		} else if (ACTION_PLAY_TOGGLE.equals(action)) {
			PlayerService ps = PlayerService.getRunningInstance();
			if (ps != null) {
				// Any other state replays the current item; without a running service or a current
				// item nothing happens.
				if (ps.getPlayState() == PlayState.PLAYING) {
					ps.stop();
				} else if (ps.getCurrentItem() != null) {
					ps.play(ps.getCurrentItem());
				}
			}
		} else if (ACTION_CLOSE.equals(action)) {
			PlayerService ps = PlayerService.getRunningInstance();
			if (ps != null) {
				ps.stop();
			}
			RingPlayAtNotificationManager.cancelNotification();
			// setPackage keeps the exit request inside this app.
			context.sendBroadcast(new Intent(ACTION_EXIT_APP).setPackage(context.getPackageName()));
		}
	}
}

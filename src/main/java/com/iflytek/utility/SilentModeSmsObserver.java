/*
 * Mutes notification and ring sound for a short time when the SMS content changes during a
 * no-disturb quiet period. onChange checks the public noDisturb schedule and saves the
 * notification volume, ring volume and ringer mode into fields. It then zeroes both streams, sets
 * silent mode, and posts a restore message 2000 ms later. The inner handler reads those saved
 * fields and puts them back, so the fields are the state the two share.
 */
package com.iflytek.utility;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.iflytek.ipc.kyremoteservice.nodisturb.PhoneNoDisturb;
import com.iflytek.ui.MyApplication;


/**
 * 免打扰时段内短信变化时暂时静音，稍后恢复
 *
 */
public final class SilentModeSmsObserver extends ContentObserver {
	public static final Uri SMS_URI = Uri.parse("content://sms/");
	public static final Uri SMS_BASE_URI = Uri.parse("content://sms");

	private Context context;

	private AudioManager audioManager;
	/**
	 * Built with Handler's no-argument constructor while the observer is constructed, so the
	 * observer must be created on a thread with a Looper, and restores run on that thread.
	 */
	private RingerRestoreHandler restoreHandler = new RingerRestoreHandler();
	/**
	 * Assigned from outside; while it is null or not working, changes are ignored.
	 */
	public PhoneNoDisturb noDisturb;

	public SilentModeSmsObserver(Handler handler, Context context) {
		super(handler);
		this.context = context;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		try {
			if (noDisturb != null && noDisturb.mWorking) {
				boolean needQuiet = noDisturb.isQuietAt(System.currentTimeMillis());
				if (needQuiet) {
					if (audioManager == null) {
						audioManager = (AudioManager) context
								.getSystemService(Context.AUDIO_SERVICE);
					}
					int savedNotificationVolume = -1;
					int savedRingVolume = -1;
					int savedRingerMode = -1;
					savedNotificationVolume = audioManager
							.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
					savedRingVolume = audioManager
							.getStreamVolume(AudioManager.STREAM_RING);
					savedRingerMode = audioManager.getRingerMode();

					// Values are saved only from a normal ringer mode with an audible stream. Once
					// muted, the mode is silent, so a second change within the two seconds cannot
					// overwrite the saved values with the muted ones.
					if (savedRingerMode != AudioManager.RINGER_MODE_SILENT
							&& savedRingerMode != AudioManager.RINGER_MODE_VIBRATE) {
						if (savedNotificationVolume != 0
								|| savedRingVolume != 0) {
							this.savedNotificationVolume = savedNotificationVolume;
							this.savedRingerMode = savedRingerMode;
							this.savedRingVolume = savedRingVolume;
							audioManager.setStreamVolume(
									AudioManager.STREAM_NOTIFICATION, 0,
									AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
							audioManager.setStreamVolume(
									AudioManager.STREAM_RING, 0,
									AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
							audioManager
									.setRingerMode(AudioManager.RINGER_MODE_SILENT);
							// Clears any pending restore so that only one is queued, 2000 ms from
							// now.
							restoreHandler.removeCallbacksAndMessages(null);
							restoreHandler
									.sendEmptyMessageDelayed(
											RingerRestoreHandler.RESTORE_MSG,
											2000);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int savedNotificationVolume;
	private int savedRingVolume;

	/**
	 * -1 marks that no ringer mode is saved; it is reset after each restore.
	 */
	private int savedRingerMode = -1;

	private final class RingerRestoreHandler extends Handler {
		public static final int RESTORE_MSG = 100;

		public RingerRestoreHandler() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESTORE_MSG:
				LogUtils.log("asmith", "回复短信音");
				// Falls back to the application context when onChange has not yet obtained the
				// manager.
				if (audioManager == null) {
					audioManager = (AudioManager) MyApplication.getInstance()
							.getApplicationContext()
							.getSystemService(Context.AUDIO_SERVICE);
				}
				// The ringer mode goes back first, then the two saved volumes.
				audioManager.setRingerMode(savedRingerMode);
				savedRingerMode = -1;
				audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
						savedNotificationVolume,
						AudioManager.FLAG_ALLOW_RINGER_MODES);
				audioManager.setStreamVolume(AudioManager.STREAM_RING,
						savedRingVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
				break;
			default:
				break;
			}
		}
	}

}

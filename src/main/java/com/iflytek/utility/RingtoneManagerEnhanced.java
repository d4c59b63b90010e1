/*
 * Makes a file the system default ringtone, notification sound or alarm, and tells whether it is
 * the current one. Setting goes through getOrInsertMediaUri, which finds the file's media store
 * row by path (marking it for the sound type) or inserts a new row; that content uri then becomes
 * the default. The check reads the default uri back and compares its data path with the given
 * path. RingtoneManagerStanderd reuses getOrInsertMediaUri for contact ringtones.
 */
package com.iflytek.utility;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Sets a file as the default ringtone, notification (sms) sound or alarm: the file is entered in
 * the media store with the matching flag and its uri becomes the system default.
 */
public final class RingtoneManagerEnhanced {

	private RingtoneManagerEnhanced() {
	}

	public static boolean setRingtone(Context context, String path, String title) {
		return setDefault(context, path, title, RingtoneManager.TYPE_RINGTONE);
	}

	public static boolean setSmsAudio(Context context, String path, String title) {
		return setDefault(context, path, title, RingtoneManager.TYPE_NOTIFICATION);
	}

	public static boolean setAlarm(Context context, String path, String title) {
		return setDefault(context, path, title, RingtoneManager.TYPE_ALARM);
	}

	public static boolean isRingtoneApplyed(Context context, String path, String name) {
		return isApplied(context, path, RingtoneManager.TYPE_RINGTONE);
	}

	public static boolean isNotificationApplyed(Context context, String path, String name) {
		return isApplied(context, path, RingtoneManager.TYPE_NOTIFICATION);
	}

	public static boolean isAlarmApplyed(Context context, String path, String name) {
		return isApplied(context, path, RingtoneManager.TYPE_ALARM);
	}

	/** Clears the three defaults that this app set (ringtone, notification, alarm). */
	public static void removeAllAudioSettings(Context context) {
		// Each type is cleared in its own try, so a failure on one still lets the others be
		// cleared.
		int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
		for (int type : types) {
			try {
				RingtoneManager.setActualDefaultRingtoneUri(context, type, null);
			} catch (Exception e) {
				LogUtils.error("RingtoneManagerEnhanced", "remove setting failed: " + e);
			}
		}
	}

	/** Media store uri of the file, entered in the store first if it is not there. */
	static Uri getOrInsertMediaUri(Context context, String path, String title, int type) {
		// A missing file gives null, so setDefault returns false without touching the media store.
		if (context == null || path == null || !new File(path).exists()) {
			return null;
		}
		ContentResolver cr = context.getContentResolver();
		// The audio table is chosen from the path, internal or external storage.
		Uri base = MediaStore.Audio.Media.getContentUriForPath(path);
		Cursor c = null;
		try {
			c = cr.query(base, new String[] {MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + "=?",
					new String[] {path}, null);
			// An existing row is reused: its uri is the table uri plus the row id (id 42 gives
			// ".../42"), and only this type's flag is set to true, so flags set earlier for other
			// types stay.
			if (c != null && c.moveToFirst()) {
				long id = c.getLong(0);
				Uri uri = Uri.withAppendedPath(base, String.valueOf(id));
				ContentValues v = new ContentValues();
				v.put(flagColumn(type), true);
				cr.update(uri, v, null, null);
				return uri;
			}
		} catch (Exception e) {
			LogUtils.error("RingtoneManagerEnhanced", "query failed: " + e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, path);
		// Without a title the file name is used, so "/sdcard/a/song.mp3" gets "song.mp3".
		values.put(MediaStore.MediaColumns.TITLE, title != null ? title : new File(path).getName());
		values.put(MediaStore.MediaColumns.SIZE, new File(path).length());
		values.put(flagColumn(type), true);
		try {
			// Gives the new row's uri; a rejected insert gives null and so a false result
			// upstream.
			return cr.insert(base, values);
		} catch (Exception e) {
			LogUtils.error("RingtoneManagerEnhanced", "insert failed: " + e);
			return null;
		}
	}

	/**
	 * Any type other than notification or alarm, TYPE_RINGTONE included, maps to the ringtone
	 * flag.
	 */
	private static String flagColumn(int type) {
		switch (type) {
			case RingtoneManager.TYPE_NOTIFICATION:
				return MediaStore.Audio.Media.IS_NOTIFICATION;
			case RingtoneManager.TYPE_ALARM:
				return MediaStore.Audio.Media.IS_ALARM;
			default:
				return MediaStore.Audio.Media.IS_RINGTONE;
		}
	}

	private static boolean setDefault(Context context, String path, String title, int type) {
		Uri uri = getOrInsertMediaUri(context, path, title, type);
		if (uri == null) {
			return false;
		}
		try {
			// Writing the default can throw when the app may not write system settings; that is
			// reported as false.
			RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
			return true;
		} catch (Exception e) {
			LogUtils.error("RingtoneManagerEnhanced", "set default failed: " + e);
			return false;
		}
	}

	private static boolean isApplied(Context context, String path, int type) {
		if (context == null || path == null) {
			return false;
		}
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
		// A missing default gives a null uri and pathOf returns null, so the result is false; a
		// default whose data path cannot be read also never matches.
		String current = RingtoneManagerStanderd.pathOf(context, uri);
		return path.equals(current);
	}
}

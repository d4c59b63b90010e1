/*
 * Reads the current default ringtone, notification sound or alarm as an AudioInfo with path and
 * name, and sets a contact's own ringtone. Every lookup goes through column, which reads one
 * column of the row a content uri names, or takes the path straight from a file uri. Setting a
 * contact ringtone first gets the file's media store uri from RingtoneManagerEnhanced, then stores
 * that uri as a string in the contact row.
 */
package com.iflytek.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

/**
 * Reads the current default ringtone, notification sound and alarm, and sets a contact's own
 * ringtone.
 */
public class RingtoneManagerStanderd {

	public AudioInfo getCurrentRingtone(Context context) {
		return current(context, RingtoneManager.TYPE_RINGTONE);
	}

	public AudioInfo getCurrentNotifcation(Context context) {
		return current(context, RingtoneManager.TYPE_NOTIFICATION);
	}

	public AudioInfo getCurrentAlarm(Context context) {
		return current(context, RingtoneManager.TYPE_ALARM);
	}

	private AudioInfo current(Context context, int type) {
		if (context == null) {
			return null;
		}
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
		if (uri == null) {
			return null;
		}
		AudioInfo info = new AudioInfo();
		String path = pathOf(context, uri);
		// When no data path can be read, the uri string stands in as the path.
		info.mPath = path != null ? path : uri.toString();
		String title = titleOf(context, uri);
		// Without a stored title, the name is taken from an AudioInfo built from the path or uri
		// string.
		info.setName(title != null ? title : new AudioInfo(info.mPath).mName, false);
		return info;
	}

	/** Sets the file as the ringtone of the contact with the given id. */
	public static boolean setSpecifyRing(Context context, String path, String name, String contactId) {
		if (context == null || contactId == null) {
			return false;
		}
		// The file is entered or flagged as a ringtone in the media store; a missing file gives
		// null and a false result.
		Uri uri = RingtoneManagerEnhanced.getOrInsertMediaUri(context, path, name, RingtoneManager.TYPE_RINGTONE);
		if (uri == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uri.toString());
		try {
			int n = context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
					ContactsContract.Contacts._ID + "=?", new String[] {contactId});
			// Zero updated rows means no contact has that id, which gives false.
			return n > 0;
		} catch (Exception e) {
			LogUtils.error("RingtoneManagerStanderd", "set contact ring failed: " + e);
			return false;
		}
	}

	static String pathOf(Context context, Uri uri) {
		return column(context, uri, MediaStore.MediaColumns.DATA);
	}

	static String titleOf(Context context, Uri uri) {
		return column(context, uri, MediaStore.MediaColumns.TITLE);
	}

	/** One column of the row the uri names (a file uri has only its path), or null. */
	public static String column(Context context, Uri uri, String column) {
		if (context == null || uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return MediaStore.MediaColumns.DATA.equals(column) ? uri.getPath() : null;
		}
		Cursor c = null;
		try {
			c = context.getContentResolver().query(uri, new String[] {column}, null, null, null);
			// Only the first row is read; an empty cursor or a failed query gives null.
			if (c != null && c.moveToFirst()) {
				return c.getString(0);
			}
		} catch (Exception e) {
			LogUtils.error("RingtoneManagerStanderd", "query failed: " + e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}
}

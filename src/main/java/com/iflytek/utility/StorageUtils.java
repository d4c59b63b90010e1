package com.iflytek.utility;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

/**
 * State and free space of the external storage. The check variants tell the user when the
 * storage cannot be used.
 */
public final class StorageUtils {

	/** Storage state: usable. */
	public static final int STATE_OK = 0;
	/** Storage state: mounted but with less than MIN_FREE_BYTES free. */
	public static final int STATE_NO_SPACE = 1;
	/** Storage state: not mounted. */
	public static final int STATE_UNMOUNTED = 2;

	public static final long MIN_FREE_BYTES = 1024L * 1024L;

	private StorageUtils() {
	}

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isSdcardAvailable() {
		return isSdCardAvailable();
	}

	/** Free bytes of the external storage, 0 when it is not mounted. */
	public static long getAvailableSize() {
		if (!isSdCardAvailable()) {
			return 0;
		}
		try {
			StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
			return fs.getAvailableBytes();
		} catch (Exception e) {
			return 0;
		}
	}

	public static long getAvailableStorage() {
		return getAvailableSize();
	}

	/** STATE_OK, STATE_NO_SPACE or STATE_UNMOUNTED. */
	public static int getStorageStatus() {
		if (!isSdCardAvailable()) {
			return STATE_UNMOUNTED;
		}
		return getAvailableSize() < MIN_FREE_BYTES ? STATE_NO_SPACE : STATE_OK;
	}

	public static int getSdcardState() {
		return getStorageStatus();
	}

	public static boolean isStorageAvailable(Context context) {
		return getStorageStatus() == STATE_OK;
	}

	public static boolean isAvailable(Context context) {
		return isStorageAvailable(context);
	}

	/** True when usable; otherwise, with showTip, a toast says why. */
	public static boolean isStorageAvailable(Context context, boolean showTip) {
		int state = getStorageStatus();
		if (state != STATE_OK && showTip && context != null) {
			Toast.makeText(context, state == STATE_NO_SPACE ? "存储空间不足" : "未检测到存储卡", Toast.LENGTH_SHORT).show();
		}
		return state == STATE_OK;
	}

	public static boolean isStorageReady(Context context, boolean showTip) {
		return isStorageAvailable(context, showTip);
	}

	public static boolean checkStorage(Context context, boolean showTip) {
		return isStorageAvailable(context, showTip);
	}

	public static boolean checkStorage(Context context) {
		return isStorageAvailable(context, true);
	}

	public static boolean checkStorageAvailable(Context context) {
		return isStorageAvailable(context, true);
	}

	public static boolean checkSdcard(Context context) {
		return isStorageAvailable(context, true);
	}

	public static boolean checkAvailable(Context context) {
		return isStorageAvailable(context, true);
	}
}

/*
 * Answers whether external storage is mounted and has free space. Each check reads
 * Environment.getExternalStorageState and, where space matters, getSdCardAvailableSize, which
 * multiplies the StatFs free block count by the block size. The MOUNTED and WithTip variants also
 * show a long Toast from the given Context when a check fails.
 */
package com.iflytek.utility;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.iflytek.ringdiyclient.R;

import java.io.File;

public class SDCardHelper {

	/*
	 * 检查外部存储可用
	 */
	public static final boolean isExternalStorage_MOUNTED(Context context) {
		// res starts true, so only the not-mounted branch changes the outcome.
		boolean res = true;
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, R.string.sd_check_tips, Toast.LENGTH_LONG)
					.show();
			res = false;
		}
		return res;
	}

	/*
	 * sdcard可用且容量大于0byte
	 */
	public static final boolean isExternalStorageAvailabl() {
		boolean res = false;
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)
				&& getSdCardAvailableSize() > 0) {
			res = true;
		}
		return res;
	}

	/*
	 * sdcard可用且容量大于0byte
	 */
	public static final boolean isExternalStorageAvailableWithTip(
			Context context) {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// Zero or fewer free bytes counts as full, so a mounted card with no room gets the
			// no-storage tip instead of the mount tip.
			if (getSdCardAvailableSize() <= 0) {
				Toast.makeText(context, R.string.sd_no_storage_tips,
						Toast.LENGTH_LONG).show();
				return false;
			} else {
				return true;
			}
		} else {
			Toast.makeText(context, R.string.sd_check_tips, Toast.LENGTH_LONG)
					.show();
			return false;
		}
	}

	/*
	 * 检查可用存储空间
	 */
	public static final int isExternalStorageAvailableAtRecord(Context context) {
		// Returns a code instead of a boolean and shows no Toast, so the caller picks the message:
		// 0 when mounted with more than 1280 bytes free, 1 when mounted with 1280 or fewer, 2 when
		// not mounted.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			if (getSdCardAvailableSize() > 1280L) {
				return 0;
			} else {
				return 1;
			}
		} else {
			return 2;
		}
	}

	/*
	 * 获取SD卡可用空间(byte)
	 */
	public static final long getSdCardAvailableSize() {
		File sdcardDir = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(sdcardDir.getPath());
		// StatFs gives ints here, and they are widened to long before the multiply, so 1,000,000
		// blocks of 4096 bytes gives 4,096,000,000 without int overflow.
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		return availCount * blockSize;
	}

}

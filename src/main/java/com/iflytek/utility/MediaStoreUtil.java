/*
 * Registers audio files with the external audio media store. On most devices it inserts a row
 * directly; for two device models it broadcasts a scanner-finished intent instead.
 * insertAudioIntoMediaStore queries by path first and inserts only when no row matches, and it
 * prints and swallows all exceptions.
 */
package com.iflytek.utility;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.iflytek.ui.MyApplication;

public final class MediaStoreUtil {

    
    /**
     * 把相应的文件信息写入到媒体库（已存在时不重复写入），以方便其它应用通过
     * Intent.ACTION_GET_CONTENT="android.intent.action.GET_CONTENT";来获取相应类型的文件。
     * @param filePath 音频文件路径
     */
    public static void insertAudioIntoMediaStore(String filePath) {
        try {
            String sdcardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (!sdcardDir.endsWith("/")) {
                sdcardDir += "/";
            }
            Context context = MyApplication.getInstance();
            
            ContentValues cValues = new ContentValues(2);
            cValues.put(MediaStore.Audio.AudioColumns.MIME_TYPE, "audio/mpeg");
			Cursor c = null;
			// A /sdcard/ path is also rewritten onto the real external directory, and both forms
			// are queried. Example: with storage at /storage/emulated/0, /sdcard/a.mp3 also checks
			// /storage/emulated/0/a.mp3 and stores that second form.
			if (filePath.startsWith("/sdcard/") && !sdcardDir.equals("/sdcard/") ) {
				String sdcardFilePath = sdcardDir + filePath.substring("/sdcard/".length());
				c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						null, MediaStore.MediaColumns.DATA + "=? OR " + MediaStore.MediaColumns.DATA
						+ "=?",
						new String[] {
								filePath,
								sdcardFilePath },
						null);
				// The full path is used as the data, the display name and the title alike.
				cValues.put(MediaStore.MediaColumns.DATA, trimToSlashPath(sdcardFilePath));
				cValues.put(MediaStore.Audio.AudioColumns.DISPLAY_NAME,
						trimToSlashPath(sdcardFilePath));
				cValues.put(MediaStore.Audio.AudioColumns.TITLE, trimToSlashPath(sdcardFilePath));
			} else {
				c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						null, MediaStore.MediaColumns.DATA + "=?", new String[] {
								filePath },
						null);
				cValues.put(MediaStore.MediaColumns.DATA, trimToSlashPath(filePath));
				cValues.put(MediaStore.Audio.AudioColumns.DISPLAY_NAME, trimToSlashPath(filePath));
				cValues.put(MediaStore.Audio.AudioColumns.TITLE, trimToSlashPath(filePath));
			}
            boolean success = false;
            // A cursor with at least one row means the file is already registered, so nothing is
            // inserted.
            if (c != null) {
                success = c.moveToFirst();
                c.close();
            }
            if (!success) {
                context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        cValues);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


	/**
	 * Drops any text before the first slash. A path that starts with a slash or holds none comes
	 * back unchanged. Example: x/a.mp3 becomes /a.mp3.
	 */
	private static String trimToSlashPath(String path) {
		int slash = path.indexOf("/");
		if (slash > 0) {
			path = path.substring(slash, path.length());
		}
		return path;
	}
	
	
    /**
     * 把文件加入媒体库；部分机型改为发送媒体扫描广播
     */
    public static void scanMediaFile(String file) {
    	String model = Build.MODEL.toLowerCase();
        // These two model names get a broadcast for the whole external storage root instead of a
        // per-file insert. The intent is built with one action and then given the scanner-finished
        // action.
        if("w808".equals(model) || "a788t".equals(model))//w808特殊处理
        {
        	Intent i = new Intent(new Intent(Intent.ACTION_MEDIA_MOUNTED, 
            Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath())));
        	i.setAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        	MyApplication.getInstance().sendBroadcast(i);
        }
        else
        insertAudioIntoMediaStore(file);
    }
}

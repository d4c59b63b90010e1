/*
 * Reads audio entries from the external MediaStore into AudioInfo objects holding a file path and
 * a display name, and looks up a single entry by its row id. The instance form runs the query on
 * its own thread through start and run. It drops rows whose file is missing and reports through
 * OnGetLocalAudioListener unless cancel has set the volatile flag first. getAllLocalAudio is a
 * static fire-and-forget variant that keeps every row. getAudioInfo is synchronized on the class
 * and returns null when the query fails or the row or its path is absent.
 */
package com.iflytek.utility;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;

import java.io.File;
import java.util.ArrayList;

public class AudioInfoHelper implements Runnable {
	// 定义一个回调接口
	public interface OnGetLocalAudioListener {
		public void onLoadLocalAudioComplete(ArrayList<AudioInfo> list);
	}

	private Thread mThread;
	private boolean mIsRunning = false;
	private Context mContext;
	private OnGetLocalAudioListener mListener;
	/**
	 * Column order matters: run and getAllLocalAudio read TITLE at index 0 and DATA at index 4 by
	 * position, so reordering this array changes which values they read.
	 */
	private static final String[] mMusicParams = new String[] {
			MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION,
			MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media._ID,
			MediaStore.Audio.Media.DATA };
	/**
	 * Volatile so that a cancel issued from another thread is seen by the loop in run; once it is
	 * set, the listener is not called.
	 */
	private volatile boolean mCancel = false;

	/**
	 * 非阻塞获取所有音乐，每个实例只能执行一次
	 * 
	 * @param context
	 * @param l
	 */
	public void start(Context context, OnGetLocalAudioListener l) {
		// mIsRunning is only ever set to true, so a second start on the same instance is ignored;
		// a null context also returns without starting a thread.
		if (mIsRunning || context == null)
			return;
		mIsRunning = true;
		mCancel = false;
		this.mContext = context;
		this.mListener = l;
		mThread = new Thread(this);
		mThread.start();
	}

	/**
	 * 根据ID获取音频对象
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public static synchronized AudioInfo getAudioInfo(Context context, long id) {
		if (context == null)
			return null;
		AudioInfo audio = null;
		Cursor cursor = null;
		try {
			try {
				// Matches the single row whose _ID equals id; a disk I/O error during the query
				// makes the method return null.
				cursor = context.getContentResolver().query(
						Media.EXTERNAL_CONTENT_URI, null, Media._ID + "=?",
						new String[] { String.valueOf(id) },
						Media.TITLE_KEY);
			} catch (SQLiteDiskIOException e) {
				return audio;
			}
			if (cursor != null) {
				if (cursor.moveToFirst() && cursor.getCount() > 0) {
					String path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Audio.Media.DATA));
					String name = cursor.getString(cursor
							.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
					if (path != null) {
						audio = new AudioInfo();
						// Strips the extension from DISPLAY_NAME, so "song.mp3" becomes "song"; a
						// name like ".mp3" has its dot at index 0 and is kept whole.
						int index = name.lastIndexOf(".");
						if (index > 0) {
							name = name.substring(0, index);
						}
						audio.mPath = path;
						audio.mName = name;
						cursor.close();
						return audio;
					}
				}
				cursor.close();
			}
		} catch (NullPointerException e) {
			// A null DISPLAY_NAME makes lastIndexOf throw; it is caught here, the cursor is closed
			// and null is returned.
			e.printStackTrace();
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	public static void getAllLocalAudio(final Context context,
			final OnGetLocalAudioListener l) {
		// Unlike run, this variant has no cancel check, keeps rows whose file is missing and
		// delivers the list even when it is empty; a null context or cursor ends the thread
		// without calling the listener.
		new Thread(new Runnable() {
			@Override
			public void run() {
				long time = System.currentTimeMillis();
				if (context == null)
					return;
				Cursor cursor = null;
				cursor = context.getContentResolver().query(
						Media.EXTERNAL_CONTENT_URI, mMusicParams, null, null,
						null);
				if (cursor == null)
					return;

				ArrayList<AudioInfo> list = new ArrayList<AudioInfo>();
				while (cursor.moveToNext()) {
					AudioInfo audio = new AudioInfo();
					audio.mPath = cursor.getString(4);// 音乐路径
					int indW = audio.mPath.lastIndexOf(".");
					int indS = audio.mPath.lastIndexOf("/");
					String name = cursor.getString(0);
					// The name comes from the file name in the path when it has a slash and a dot
					// after it, so "/music/song.mp3" gives "song". Otherwise TITLE is used.
					if (indW > indS && indS != -1) {
						name = audio.mPath.substring(indS + 1, indW);
					}
					audio.mName = name;
					list.add(audio);
				}
				cursor.close();
				
				time = System.currentTimeMillis() - time;
				IFlytekLog.e("获取本地音乐耗时", "时间  = " + time);
				
				if (l != null)
					l.onLoadLocalAudioComplete(list);
			}
		}).start();
	}

	public void cancel() {
		mCancel = true;
	}

	@Override
	public void run() {
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(
					Media.EXTERNAL_CONTENT_URI, mMusicParams, null, null, null);
		} catch (SQLiteDiskIOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When the query threw or returned null, the listener receives null, unless cancel was
		// requested.
		if (cursor == null) {
			if (mCancel)
				return;
			if (this.mListener != null)
				this.mListener.onLoadLocalAudioComplete(null);
			return;
		}

		// With zero rows, list stays null, so the listener receives null rather than an empty
		// list.
		int count = cursor.getCount();
		ArrayList<AudioInfo> list = null;
		if (count > 0) {
			list = new ArrayList<AudioInfo>(count);

			while (!mCancel && cursor.moveToNext()) {
				AudioInfo audio = new AudioInfo();
				audio.mPath = cursor.getString(4);// 音乐路径
				int indW = audio.mPath.lastIndexOf(".");
				int indS = audio.mPath.lastIndexOf("/");
				String name = cursor.getString(0);
				// Same naming rule as getAllLocalAudio: "/sdcard/a/b.mp3" gives "b"; a path with
				// no slash, or whose last dot comes before its last slash, keeps TITLE.
				if (indW > indS && indS != -1) {
					name = audio.mPath.substring(indS + 1, indW);
				}
				audio.mName = name;
				// Only files still present on disk are reported.
				File file = new File(audio.mPath);
				if (file != null && file.exists()) {
					list.add(audio);
				}
			}
		}
		cursor.close();

		// A cancel during the loop discards the partial list instead of delivering it.
		if (mCancel)
			return;
		if (mListener != null) {
			mListener.onLoadLocalAudioComplete(list);
		}
	}
}

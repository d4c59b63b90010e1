package com.iflytek.utility;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Lists the music on the phone (title and singer of each piece, from the media store) on its own
 * thread and hands the list to its callback. The caller sets the fields, then starts thread.
 */
public final class AudioStatCollector implements Runnable {

	public interface Callback {
		void onAudioStatCollected(ArrayList<AudioStatInfo> data);
	}

	public volatile boolean running;
	public volatile boolean stopped;
	public Context context;
	public Callback callback;
	public Thread thread;

	@Override
	public void run() {
		ArrayList<AudioStatInfo> list = new ArrayList<AudioStatInfo>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					new String[] {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST}, null, null, null);
			while (cursor != null && !stopped && cursor.moveToNext()) {
				AudioStatInfo info = new AudioStatInfo();
				info.name = cursor.getString(0);
				info.singer = cursor.getString(1);
				list.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		running = false;
		if (!stopped && callback != null) {
			callback.onAudioStatCollected(list);
		}
	}
}

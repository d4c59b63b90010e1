package com.iflytek.utility;

import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Watches music folders: an mp3 file written or moved into one of them is handed to the media
 * scanner. Folders that do not exist are skipped.
 */
public class DirWatcher {

	private final List<FileObserver> mObservers = new ArrayList<FileObserver>();

	public DirWatcher(List<String> dirs) {
		for (final String dir : dirs) {
			if (dir == null || !new File(dir).isDirectory()) {
				continue;
			}
			mObservers.add(new FileObserver(dir, FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO) {
				@Override
				public void onEvent(int event, String path) {
					if (path != null && path.trim().toLowerCase().endsWith(".mp3")) {
						MediaScanner.scanFile(dir + File.separator + path);
					}
				}
			});
		}
	}

	public void startWatching() {
		for (FileObserver observer : mObservers) {
			observer.startWatching();
		}
	}

	public void stopWatching() {
		for (FileObserver observer : mObservers) {
			observer.stopWatching();
		}
	}
}

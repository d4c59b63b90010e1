package com.iflytek.download.downloaditem;

import com.iflytek.download.DownloadItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.autonextcompat.RingFileNameHelper;

import java.io.File;

/**
 * Download of a ring's audio into the ring directory, named after its title and singer. A copy
 * already cached by the player is copied instead of downloading it again.
 */
public class RingresDownloadItem extends DownloadItem {

	private static final long serialVersionUID = 1L;

	private final RingResItem mRing;

	public RingresDownloadItem(RingResItem ring) {
		super(ring.getId(), ring.getAudioUrl(), null, null);
		mRing = ring;
		String path = RingFileNameHelper.buildRingFileName(ring, ring.getAudioUrl());
		if (path == null) {
			path = ring.getCacheFilePath();
		}
		if (path != null) {
			File f = new File(path);
			fileName = f.getName();
			dirPath = f.getParent();
		}
	}

	public RingResItem getRing() {
		return mRing;
	}

	@Override
	public String getCacheFilePath() {
		String cache = mRing.getCacheFilePath();
		return (cache != null && new File(cache).isFile()) ? cache : null;
	}
}

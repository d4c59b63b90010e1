package com.iflytek.ringitemdownload;

/**
 * The ring row whose download is running: where it sits in the list, and what it is told of the
 * download (bytes done of the total, and that it finished).
 */
public interface RingItemDownloadListener {

	/** The row's position in the list, for redrawing it. */
	int getPosition();

	void onProgress(int progress, int total);

	void onFinished();
}

package com.iflytek.http;

/**
 * A ring download's listener (DownloadInfoListener) that is also told when the progress reached
 * its end and when the address of the ring to download is known (an empty address: none).
 */
public interface DownloadProgressListener extends DownloadInfoListener {

	void onProgressMax();

	void onDownloadRingring(String message);
}

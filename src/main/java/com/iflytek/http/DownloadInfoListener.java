package com.iflytek.http;

/**
 * Told the course of a WebDownloader: started, progress, finished, or stopped by an error (true
 * when the connection failed), an unusable SD card or too little room on it.
 */
public interface DownloadInfoListener extends MusicDownloadTask.TaskListener {
}
